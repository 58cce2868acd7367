/*
 * Runs on every page at every frame, so pages move only by the pager's own scrolling.
 */
package vn.telbevik.app.common.customView.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages slide as in a plain ViewPager; a page left faded by another transformer is shown whole
 * again.
 */
public class NoOpPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(0f);
        page.setAlpha(1f);
    }
}

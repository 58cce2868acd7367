/*
 * Cross-fades pages. Within one page width of the centre, the translation cancels the pager's own
 * slide and alpha falls with distance; for example, position 0.25 gives alpha 0.75. Pages further
 * away are hidden.
 */
package vn.telbevik.app.common.customView.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages stay in place and cross-fade: the leaving page fades out while the next fades in.
 */
public class FadePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1f || position >= 1f) {
            page.setTranslationX(0f);
            page.setAlpha(0f);
        } else {
            page.setTranslationX(-position * page.getWidth());
            page.setAlpha(1f - Math.abs(position));
        }
    }
}

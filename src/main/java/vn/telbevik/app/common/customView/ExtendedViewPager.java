/*
 * Moves pages forward by itself on the main thread. startAutoScroll posts scrollStep after the
 * interval, and each step moves one page and posts itself again. The delay for the next step adds
 * the length of the page animation, which DurationScroller records in lastScrollDuration as the
 * move starts, so each pause counts from the end of the animation. Both constructors swap in that
 * scroller.
 */
package vn.telbevik.app.common.customView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that can move to the next page by itself: each page stays for the interval once
 * its animation ends. Without cycling it stops on the last page; with it, it goes back to the
 * first. The page animation lasts scrollDurationFactor times its usual length.
 */
public class ExtendedViewPager extends ViewPager {

    private long interval = 1500;
    private boolean cycle = true;
    private boolean autoScrolling = false;
    private double scrollDurationFactor = 1.0;
    private int lastScrollDuration = 0;
    /**
     * Bound to the main looper, so scrollStep runs on the UI thread, which setCurrentItem needs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // A missing adapter counts as zero pages, which sends the step to the last branch and
            // ends auto-scrolling.
            int count = adapter == null ? 0 : adapter.getCount();
            int next = getCurrentItem() + 1;
            // Set again by the scroller when the move below is animated.
            lastScrollDuration = 0;
            if (next < count) {
                setCurrentItem(next, true);
            } else if (cycle && count > 1) {
                setCurrentItem(0, true);
            } else {
                autoScrolling = false;
                return;
            }
            // Checked again after the move, so a stop that cleared the flag during setCurrentItem
            // posts no further step. For example, an interval of 1500 and an animation of 600 ms
            // give a delay of 2100 ms.
            if (autoScrolling) {
                handler.postDelayed(this, interval + lastScrollDuration);
            }
        }
    };

    public ExtendedViewPager(Context context) {
        super(context);
        installScroller();
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScroller();
    }

    public void startAutoScroll() {
        // Removing the pending step first keeps repeated starts from running two chains of steps
        // at once.
        handler.removeCallbacks(scrollStep);
        autoScrolling = true;
        handler.postDelayed(scrollStep, interval);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(scrollStep);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setScrollDurationFactor(double scrollDurationFactor) {
        this.scrollDurationFactor = scrollDurationFactor;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    /**
     * ViewPager animates pages with its private mScroller; it is replaced by one that stretches
     * the duration. If the field cannot be reached, pages keep their usual speed.
     */
    private void installScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new DurationScroller(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class DurationScroller extends Scroller {

        DurationScroller(Context context) {
            // The same easing as ViewPager's own scroller.
            super(context, new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    // Quintic ease-out: t maps to (t-1)^5 + 1, so 0 gives 0, 1 gives 1 and 0.5
                    // gives about 0.97. The motion starts fast and ends slow.
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            });
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Every page animation passes through here, so lastScrollDuration holds the stretched
            // length; for example, 400 ms with a factor of 1.5 gives 600 ms.
            lastScrollDuration = (int) (duration * scrollDurationFactor);
            super.startScroll(startX, startY, dx, dy, lastScrollDuration);
        }
    }
}

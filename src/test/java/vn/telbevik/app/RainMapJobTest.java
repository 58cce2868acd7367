/*
 * Robolectric tests drive the rain map screen through its tabs, playback and auto-hiding controls.
 * The main looper is advanced by hand, so timed behaviour, such as hiding the controls after three
 * seconds and stepping frames during playback, runs only as far as each idle call moves the clock.
 * The page list is read from the pager's ImagePagerAdapter to see which images a tab loaded. A
 * second test starts the screen with failing requests and checks that taps leave it open with no
 * pages.
 */
package vn.telbevik.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.List;

import vn.telbevik.app.common.customView.ExtendedViewPager;
import vn.telbevik.app.common.webservice.ApiConstants;
import vn.telbevik.app.config.AppData;
import vn.telbevik.app.ui.screen.CityListActivity;
import vn.telbevik.app.ui.screen.ImagePagerAdapter;
import vn.telbevik.app.ui.screen.LoginActivity;
import vn.telbevik.app.ui.screen.RainMapActivity;

public class RainMapJobTest extends AppTestBase {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Clicks the view, then runs all work now due on the main looper so the click's effects can be
     * asserted at once.
     */
    private static void tap(RainMapActivity r, int id) {
        r.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> pages(ExtendedViewPager pager) {
        return ((ImagePagerAdapter) pager.getAdapter()).getImages();
    }

    private static int icon(RainMapActivity r) {
        return shadowOf(((ImageView) r.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId();
    }

    // Job 8: the top-bar button opens the rain map; 24h/12h/1h pages and tabs; play runs every hourly frame and stops on the last; controls hide after 3 s.
    @Test
    public void rainMap() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle(3000);
        ((EditText) a.findViewById(R.id.tied_account)).setText("taybac");
        ((EditText) a.findViewById(R.id.tied_password)).setText("taybac123");
        a.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> AppData.userProfile.getUserId() != null);
        CityListActivity c = Robolectric.buildActivity(CityListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        c.findViewById(R.id.iv_rain_map).performClick();
        Intent open = shadowOf(c).getNextStartedActivity();
        assertEquals(RainMapActivity.class.getName(), open.getComponent().getClassName());

        RainMapActivity r = Robolectric.buildActivity(RainMapActivity.class, open).setup().get();
        ExtendedViewPager pager = r.findViewById(R.id.asvp_map);
        View controls = r.findViewById(R.id.ll_button);
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(3, pages(pager).size());
        assertTrue(pages(pager).get(0).endsWith("/images/rain-24h.png"));
        assertTrue(pages(pager).get(1).endsWith("/images/rain-12h.png"));
        assertTrue(pages(pager).get(2).endsWith("/images/rain-1h-10.png"));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.VISIBLE, controls.getVisibility());
        // Controls are still shown at 2.9 s and gone at 3.1 s, pinning the hide delay between
        // these two points.
        idle(2900);
        assertEquals(View.VISIBLE, controls.getVisibility());
        idle(200);
        assertEquals(View.GONE, controls.getVisibility());
        long t = SystemClock.uptimeMillis();
        // Any touch on the screen brings the hidden controls back.
        r.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, controls.getVisibility());

        tap(r, R.id.tv_12h);
        assertEquals(1, pager.getCurrentItem());
        // The play button appears only on the 1h tab.
        assertEquals(View.GONE, r.findViewById(R.id.iv_play).getVisibility());
        tap(r, R.id.tv_1h);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, r.findViewById(R.id.iv_play).getVisibility());

        tap(r, R.id.iv_play);
        // Play swaps the single 1h image for ten hourly frames, starting at 01 on page 0.
        assertEquals(10, pages(pager).size());
        assertTrue(pages(pager).get(0).endsWith("/images/rain-1h-01.png"));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.ic_pause, icon(r));
        // Advances in half-second steps until the last frame is reached, giving up after 120
        // steps, 60 s of looper time.
        for (int i = 0; i < 120 && pager.getCurrentItem() < 9; i++) {
            idle(500);
        }
        assertEquals(9, pager.getCurrentItem());
        assertEquals(R.drawable.ic_play_video, icon(r));
        // Five more seconds leave the pager on frame 9, showing playback stopped rather than
        // wrapped, and the controls have hidden again.
        idle(5000);
        assertEquals(9, pager.getCurrentItem());
        assertEquals(View.GONE, controls.getVisibility());

        // Playing again from the last frame restarts at page 0.
        tap(r, R.id.iv_play);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.ic_pause, icon(r));
        idle(1500);
        // Switching to 24h mid-playback stops it, restores the three tab pages and resets the play
        // icon.
        tap(r, R.id.tv_24h);
        assertEquals(3, pages(pager).size());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.ic_play_video, icon(r));
        assertEquals(View.GONE, r.findViewById(R.id.iv_play).getVisibility());
    }

    // Rain map rule: with no images fetched, the 1h tab, play and another tab show nothing and keep the screen open.
    @Test
    public void rainMapWithoutImages() throws Exception {
        ApiConstants.BASE_URL = "http://127.0.0.1:1/";
        // Starts without an intent and with failing requests, so no image list is ever fetched.
        RainMapActivity r = Robolectric.buildActivity(RainMapActivity.class).setup().get();
        waitUntil(() -> !r.loading);
        tap(r, R.id.tv_1h);
        tap(r, R.id.iv_play);
        tap(r, R.id.tv_24h);
        // The pager never gets an adapter, and the screen stays open after every tap.
        assertNull(((ExtendedViewPager) r.findViewById(R.id.asvp_map)).getAdapter());
        assertFalse(r.isFinishing());
    }
}

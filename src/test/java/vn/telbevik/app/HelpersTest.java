/*
 * Exercises the shared helper classes directly against Robolectric's framework shadows, with no
 * screen flow around them. Most tests first set a shadow state, such as secure settings, the
 * active network, location providers or wake locks, then call the helper and read its result or
 * the shadow again. The network method installs an active NetworkInfo on the single application
 * that all tests share, so each test sets the network it needs before asking. Dialog, toast and
 * fragment checks idle the main looper after clicks, because the helpers' work lands there as
 * posted messages.
 */
package vn.telbevik.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.a.a.Resources;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import vn.telbevik.app.common.notification.WakeLockManager;
import vn.telbevik.app.common.util.DeviceInfo;
import vn.telbevik.app.common.util.DialogUtils;
import vn.telbevik.app.common.util.HmacSigner;
import vn.telbevik.app.common.util.LocationHelper;
import vn.telbevik.app.common.util.NetworkUtils;
import vn.telbevik.app.ui.base.WebViewFragment;
import vn.telbevik.app.ui.screen.LoginActivity;

/** Job 17: the shared helpers, each called as a caller would. */
public class HelpersTest extends AppTestBase {

    /**
     * The one Application every helper receives; lowMemoryListeners casts it to SharedApplication,
     * so the runner must supply that application class.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test // HmacSigner signs the Base64 of the text with the UTF-8 key, Base64 with a newline; "" for empty input
    public void hmacSigner() throws Exception {
        // The expected signature is rebuilt step by step here: the text is Base64-encoded first,
        // and that encoded string, not the raw text, is what the MAC signs, keyed with the UTF-8
        // bytes of the key.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("khóa".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] signed = mac.doFinal(Base64.getEncoder().encodeToString("image-data".getBytes()).getBytes());
        // The helper's output must equal the standard Base64 of that MAC followed by exactly one
        // newline.
        assertEquals(Base64.getEncoder().encodeToString(signed) + "\n", HmacSigner.hmacSha256Base64("image-data", "khóa"));
        assertEquals("", HmacSigner.hmacSha256Base64("", "khóa"));
        // A null key also yields the empty string rather than an exception.
        assertEquals("", HmacSigner.hmacSha256Base64("image-data", null));
    }

    @Test // DeviceInfo: the two known bad ANDROID_IDs fall back to "device_id"; the app's version
    public void deviceInfo() {
        ContentResolver cr = app.getContentResolver();
        // With this rejected id and nothing saved under "device_id", the helper returns null
        // instead of the id.
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertNull(DeviceInfo.getDeviceIdentifier(app));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("device_id", "luu-san").commit();
        assertEquals("luu-san", DeviceInfo.getDeviceIdentifier(app));
        // The second rejected id also falls back to the saved preference value.
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "0000000000000000");
        assertEquals("luu-san", DeviceInfo.getDeviceIdentifier(app));
        // An accepted id wins over the saved value, so the preference is consulted only when the
        // id is rejected.
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", DeviceInfo.getDeviceIdentifier(app));
        assertEquals("1.1.8", DeviceInfo.getAppVersionName(app, LoginActivity.class));
        assertEquals(18, DeviceInfo.getAppVersionCode(app, LoginActivity.class));
        // The system summary is free text; only the level line, preceded by a blank line, is
        // checked.
        assertTrue(DeviceInfo.getSystemInfo().contains("\n\nOS API Level: 35"));
    }

    @Test // NetworkUtils: Wi-Fi 1, mobile 2, other types and none 0; only the type is checked
    public void networkUtils() {
        network(ConnectivityManager.TYPE_WIFI, true);
        assertEquals(1, NetworkUtils.getNetworkType(app));
        assertEquals(1, NetworkUtils.getNetworkStatus(app));
        assertTrue(NetworkUtils.isNetworkConnected(app));
        // A disconnected mobile network still reports type 2, so the type lookup never looks at
        // connection state; only isNetworkConnected does.
        network(ConnectivityManager.TYPE_MOBILE, false);
        assertEquals(2, NetworkUtils.getNetworkType(app));
        assertFalse(NetworkUtils.isNetworkConnected(app));
        // A connected Ethernet network maps to 0 in both lookups, the same answer as having no
        // network at all.
        network(ConnectivityManager.TYPE_ETHERNET, true);
        assertEquals(0, NetworkUtils.getNetworkType(app));
        assertEquals(0, NetworkUtils.getNetworkStatus(app));
        // With no active network, the helpers must handle a null NetworkInfo and return 0 and
        // false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, NetworkUtils.getNetworkType(app));
        assertFalse(NetworkUtils.isNetworkConnected(app));
        // A null argument gives a null operator name instead of a crash.
        assertNull(NetworkUtils.getOperatorName(null));
    }

    @Test // LocationHelper: either provider is enough; the location mode off is off
    public void locationHelper() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The location mode setting alone drives isLocationModeEnabled, independent of the
        // provider switches that follow.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        assertTrue(LocationHelper.isLocationModeEnabled(app));
        // GPS off with the network provider on still counts as enabled, since one provider is
        // enough.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(LocationHelper.isAnyProviderEnabled(app));
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(LocationHelper.isAnyProviderEnabled(app));
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        assertFalse(LocationHelper.isLocationModeEnabled(app));
    }

    @Test // DialogUtils: buttons close their dialog even without a listener; the flag dialog clears isReady; toasts
    public void dialogUtils() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Both listeners are null, so the dismissal after a click has to come from the helper
        // itself.
        DialogUtils.showConfirmDialog(a, "Tiêu đề", "Nội dung", "Đồng ý", null, "Huỷ", null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog cannot be cancelled by back or an outside touch.
        assertFalse(shadowOf(d).isCancelable());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dismissal is posted, so the looper is idled before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        DialogUtils.showYesNoDialog(a, "Tiêu đề", "Nội dung", "Có", null);
        d = ShadowAlertDialog.getLatestAlertDialog();
        // The yes/no dialog is cancelable and supplies its own negative label when the caller
        // gives none.
        assertTrue(shadowOf(d).isCancelable());
        assertEquals("Không", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        SharedApplication.isReady = true;
        DialogUtils.showDialogResettingFlag(a, "Tiêu đề", "Nội dung", "OK");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SharedApplication.isReady);
        // buildDismissDialog only builds the dialog; showing it is left to the caller.
        assertFalse(DialogUtils.buildDismissDialog(a, "Tiêu đề", "Nội dung", "OK").isShowing());
        // A null activity is ignored without a toast, which the count of one below confirms.
        DialogUtils.showToastOnUiThread(null, "không");
        DialogUtils.showToastOnUiThread(a, "Xin chào");
        // The toast is posted to the UI thread, so it only appears after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Xin chào", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test // WakeLockManager: acquiring again releases the previous lock; release lets go
    public void wakeLockManager() {
        WakeLockManager manager = new WakeLockManager();
        manager.acquire(app);
        // Each acquire takes a fresh lock, and the shadow's latest lock is the one just made.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        assertTrue(first.isHeld());
        manager.acquire(app);
        PowerManager.WakeLock second = ShadowPowerManager.getLatestWakeLock();
        // The second acquire released the first, so the manager never holds two locks at once.
        assertFalse(first.isHeld());
        assertTrue(second.isHeld());
        manager.release();
        assertFalse(second.isHeld());
        // A second release with nothing held must not throw.
        manager.release();
    }

    @Test // SharedApplication: listeners held weakly; removeListener prunes cleared ones; onLowMemory calls live ones
    public void lowMemoryListeners() throws Exception {
        SharedApplication shared = (SharedApplication) app;
        // A one-element array lets the lambdas change the count; the weights 1, 100 and 10000 make
        // the final sum show exactly which listeners ran.
        int[] calls = {0};
        SharedApplication.LowMemoryListener kept = () -> calls[0]++;
        SharedApplication.LowMemoryListener other = () -> calls[0] += 100;
        shared.addListener(kept);
        // The null add leaves no entry: after kept, dropped and other the list holds three
        // entries, not four.
        shared.addListener(null);
        // Made in a separate method so no strong reference to that listener stays in this frame
        // and the collector can clear it.
        WeakReference<?> dropped = addDropped(shared, calls);
        shared.addListener(other);
        // Up to fifty collections, stopping as soon as the weak reference clears; the assert fails
        // if it never does.
        for (int i = 0; i < 50 && dropped.get() != null; i++) {
            System.gc();
        }
        assertNull(dropped.get());
        // The private list is read by reflection so the cleared reference, which it still holds,
        // is counted too.
        Field f = SharedApplication.class.getDeclaredField("listeners");
        f.setAccessible(true);
        assertEquals(3, ((List<?>) f.get(shared)).size());
        // Removing kept also prunes the cleared entry, so three entries become one.
        shared.removeListener(kept);
        assertEquals(1, ((List<?>) f.get(shared)).size());
        // Only other runs, giving 100; kept was removed, and the dropped listener's 10000 never
        // arrives.
        shared.onLowMemory();
        assertEquals(100, calls[0]);
    }

    private static WeakReference<?> addDropped(SharedApplication shared, int[] calls) {
        SharedApplication.LowMemoryListener l = () -> calls[0] += 10000;
        shared.addListener(l);
        return new WeakReference<>(l);
    }

    @Test // WebViewFragment shows the intro page; BaseFragment.checkInternet toasts without a network
    public void webViewFragment() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebViewFragment w = new WebViewFragment();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, w).commitNow();
        WebView wv = w.getView().findViewById(R.id.wv_detail);
        // The shadow records the last loadDataWithBaseURL call; the page must be a full HTML
        // document that includes the intro text.
        assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.startsWith("<!DOCTYPE html>"));
        assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("lĩnh vực thời tiết và nông nghiệp"));
        network(ConnectivityManager.TYPE_WIFI, true);
        assertTrue(w.checkInternet());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Without an active network checkInternet returns false and shows the no-network toast.
        assertFalse(w.checkInternet());
        assertEquals("Không có kết nối mạng", ShadowToast.getTextOfLatestToast());
    }

    @Test // com.a.a.Resources: layout ids, dimension ids from -60 to 600 sdp, and the review views in their layout
    public void sdpResources() {
        android.content.res.Resources r = app.getResources();
        // This id sits in the Dimens class yet resolves to a layout resource.
        assertEquals("layout", r.getResourceTypeName(Resources.Dimens.dp_example));
        // The sizes run from negative to large: -60 sdp is below -1 sdp, which is below zero,
        // while 1 sdp is positive and 600 sdp larger still.
        assertTrue(r.getDimensionPixelSize(Resources.SdpDimens._minus60sdp) < r.getDimensionPixelSize(Resources.SdpDimens._minus1sdp));
        assertTrue(r.getDimensionPixelSize(Resources.SdpDimens._minus1sdp) < 0);
        assertTrue(r.getDimensionPixelSize(Resources.SdpDimens._1sdp) > 0);
        assertTrue(r.getDimensionPixelSize(Resources.SdpDimens._600sdp) > r.getDimensionPixelSize(Resources.SdpDimens._1sdp));
        // Inflated with no parent; the four review views must all be in its tree.
        View v = LayoutInflater.from(app).inflate(Resources.Dimens.sdp_example, null);
        assertNotNull(v.findViewById(Resources.ReviewLandmine.give_us_a_review_landmine_main_layout));
        assertNotNull(v.findViewById(Resources.ReviewLandmine.give_us_a_review_landmine_text_1));
        assertNotNull(v.findViewById(Resources.ReviewLandmine.give_us_a_review_landmine_text_2));
        assertNotNull(v.findViewById(Resources.ReviewLandmine.give_us_a_review_landmine_button));
    }

    /**
     * The detailed state and the state both follow connected, the subtype is 0 and the network is
     * always marked available.
     */
    private void network(int type, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }
}

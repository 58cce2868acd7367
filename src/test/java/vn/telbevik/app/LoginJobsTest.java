/*
 * Drives the login flow through real activities: the launcher screen, form validation, server
 * answers, saved credentials, the forgotten-password screen, the hotline line and the push-token
 * refresh. open builds a LoginActivity and advances the main looper three seconds so the logo
 * phase ends and the form shows. submit types both fields, clicks login and waits for the
 * activity's loading flag to drop, because the request completes off the main looper. Results are
 * read from AppData, preferences, toasts and the next started intent on each activity's shadow.
 */
package vn.telbevik.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import vn.telbevik.app.common.notification.MyFirebaseMessagingService;
import vn.telbevik.app.common.util.PreferenceUtils;
import vn.telbevik.app.config.AppData;
import vn.telbevik.app.model.NotificationItem;
import vn.telbevik.app.ui.base.WebViewActivity;
import vn.telbevik.app.ui.screen.CityListActivity;
import vn.telbevik.app.ui.screen.FireBaseMessageLoadDataScreen;
import vn.telbevik.app.ui.screen.ForgetPasswordActivity;
import vn.telbevik.app.ui.screen.LoginActivity;
import vn.telbevik.app.ui.screen.SettingActivity;
import vn.telbevik.app.ui.screen.StationListActivity;

public class LoginJobsTest extends AppTestBase {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private LoginActivity open(Intent intent) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Three seconds of looper time runs the delayed step that replaces the logo with the form.
        idle(3000);
        return a;
    }

    private static void idle(long ms) {
        // idleFor advances the clock, so work posted with a delay of up to ms also runs; a plain
        // idle runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Click handlers may post work, so it is run before the caller reads any state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The soft keyboard as the window sees it: Robolectric's visible frame is the display, so the
    // display takes the height left above the keyboard, then a layout pass.
    private static void keyboard(Activity a, int visibleHeight) {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(visibleHeight);
        // Firing the global layout listener makes the screen recompute its keyboard state from the
        // new display height.
        a.findViewById(R.id.base_main_layout).getViewTreeObserver().dispatchOnGlobalLayout();
    }

    private static CharSequence error(Activity a, int id) {
        return ((TextInputLayout) a.findViewById(id)).getError();
    }

    private void submit(LoginActivity a, String us, String pw) throws Exception {
        type(a, R.id.tied_account, us);
        type(a, R.id.tied_password, pw);
        click(a, R.id.btn_login);
        // A fixed idle could check too early, so waitUntil polls until the loading flag is
        // cleared.
        waitUntil(() -> !a.loading);
    }

    private void savePrefs(String us, String pw) {
        PreferenceUtils.putString(ctx, "us", us);
        // The password goes through putSecret, so the raw preference never holds the plain text,
        // as logIn checks.
        PreferenceUtils.putSecret(ctx, "pw", pw);
    }

    // Job 1: the manifest's launcher opens, shows the form after the logo, saved credentials log in.
    @Test
    public void start() throws Exception {
        savePrefs("laocai", "laocai123");
        // Resolved through the package manager, so the test follows whichever activity the
        // manifest marks as launcher.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(launcher, launch).create();
        Activity a = c.get();
        // Right after create, before the delay has run, the form is still hidden.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rl_content).getVisibility());
        c.start().resume().visible();
        idle(3000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_content).getVisibility());
        // The saved account is filled in, and the saved credentials then log in with no click at
        // all.
        assertEquals("laocai", ((TextView) a.findViewById(R.id.tied_account)).getText().toString());
        waitUntil(() -> AppData.userProfile.getUserId() != null);
        // This account resolves to user 2 and, having one province, goes straight to the station
        // list.
        assertEquals(2, (int) AppData.userProfile.getUserId());
        assertEquals(StationListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // Job 2: field error, server refusal as a toast, then a login that keeps the profile and credentials.
    @Test
    public void logIn() throws Exception {
        LoginActivity a = open(new Intent());
        // An empty account fails locally: the error is on the account field and no request is
        // sent.
        submit(a, "", "x");
        assertEquals(a.getString(R.string.msg_input_username), error(a, R.id.til_account));
        submit(a, "taybac", "wrong");
        assertEquals("Sai tên đăng nhập hoặc mật khẩu", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the profile without a user id.
        assertNull(AppData.userProfile.getUserId());
        submit(a, "taybac", "taybac123");
        assertEquals(1, (int) AppData.userProfile.getUserId());
        assertEquals("Nguyễn Văn Bình", AppData.userProfile.getFullName());
        assertEquals("taybac", PreferenceManager.getDefaultSharedPreferences(ctx).getString("us", ""));
        // The raw preference must not contain the plain password, yet getSecret returns it
        // unchanged.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(ctx).getString("pw", "").contains("taybac123"));
        assertEquals("taybac123", PreferenceUtils.getSecret(ctx, "pw", ""));
        assertEquals(CityListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // An account with several provinces opens the province list, and the login screen
        // finishes.
        assertTrue(a.isFinishing());
        idle(300);
        // With no held notification, nothing further opens after the delay.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // Rule: empty password; one province opens StationListActivity; a held notification then opens WebViewActivity.
    @Test
    public void loginBranches() throws Exception {
        NotificationItem item = new Gson().fromJson("{notificationId:2,title:'Cảnh báo mưa to',content:'Mưa <b>62.4 mm</b>',"
                + "timeline:'10:30 2024-07-01',stationCode:'LCI01'}", NotificationItem.class);
        // Opened without a session, the load screen forwards its item onward, and that forwarded
        // intent opens LoginActivity here.
        FireBaseMessageLoadDataScreen f = Robolectric.buildActivity(FireBaseMessageLoadDataScreen.class,
                new Intent(ctx, FireBaseMessageLoadDataScreen.class).putExtra("item", item)).setup().get();
        LoginActivity a = open(shadowOf(f).getNextStartedActivity());
        // The item's content is already kept in AppData.station before any login.
        assertEquals("Mưa <b>62.4 mm</b>", AppData.station.getContent());
        // A password of one space counts as empty, and the account field shows no error.
        submit(a, "laocai", " ");
        assertEquals(a.getString(R.string.msg_input_pass), error(a, R.id.til_password));
        assertNull(error(a, R.id.til_account));
        submit(a, "laocai", "laocai123");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(StationListActivity.class.getName(), next.getComponent().getClassName());
        // The single province is passed on in the "key" extra.
        assertEquals("LCI", next.getStringExtra("key"));
        idle(300);
        // After a short delay the held notification opens in WebViewActivity.
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The detail HTML is the bold title, then the timeline in italics, rewritten from "10:30
        // 2024-07-01" to "10:30 01/07/2024", then the content.
        assertTrue(web.getStringExtra("content").startsWith("<b>Cảnh báo mưa to</b><br/><i>10:30 01/07/2024</i><br/>Mưa <b>62.4"));
    }

    // Job 3: the copyright line gives way to the keyboard; a bad email gives a field error,
    // an unknown one the server's refusal, a known one the success toast and close.
    @Test
    public void forgotPassword() throws Exception {
        LoginActivity l = open(new Intent());
        click(l, R.id.tv_forget_pass);
        ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(l).getNextStartedActivity()).setup().get();
        int screen = a.getResources().getDisplayMetrics().heightPixels;
        keyboard(a, screen / 2);
        assertEquals(View.GONE, a.findViewById(R.id.tv_copyright).getVisibility());
        keyboard(a, screen);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_copyright).getVisibility());
        // An address with nothing after the at sign fails locally with a field error.
        type(a, R.id.tied_phone, "taybac@");
        click(a, R.id.btn_get_password);
        assertEquals(a.getString(R.string.msg_email_incorrect), error(a, R.id.til_phone));
        type(a, R.id.tied_phone, "nobody@example.vn");
        click(a, R.id.btn_get_password);
        // An unknown address reaches the server; its refusal is shown as a toast and the screen
        // stays open.
        waitUntil(() -> !a.loading);
        assertEquals("Email không tồn tại trong hệ thống", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Spaces around a known address cause no refusal: success is toasted and the screen
        // closes.
        type(a, R.id.tied_phone, " taybac@example.vn ");
        click(a, R.id.btn_get_password);
        waitUntil(() -> !a.loading);
        assertEquals(a.getString(R.string.msg_get_new_pass_success), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    // Job 4: the copyright line on login, forgot password and settings dials the support number.
    @Test
    public void hotline() {
        Activity[] screens = {
                Robolectric.buildActivity(LoginActivity.class).setup().get(),
                Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get(),
                Robolectric.buildActivity(SettingActivity.class).setup().get()};
        for (Activity a : screens) {
            TextView line = a.findViewById(R.id.tv_copyright);
            assertEquals("Phiên bản 1.1.8 - Đường dây nóng: 0900000000", line.getText().toString());
            click(a, R.id.tv_copyright);
            Intent dial = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:0900000000", dial.getDataString());
        }
    }

    // Job 14: the login screen keeps the instance-id token; a new token logs in again with the saved credentials.
    @Test
    public void pushToken() throws Exception {
        open(new Intent());
        // After login opens, AppData holds the instance-id token.
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), AppData.deviceToken);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // A new token is stored, but with no saved credentials no login follows.
        service.onNewToken("token-1");
        idle(500);
        assertEquals("token-1", AppData.deviceToken);
        assertNull(AppData.userProfile.getUserId());
        savePrefs("laocai", "laocai123");
        // With credentials saved, a new token triggers a login with them, so the profile gets its
        // user id and session token.
        service.onNewToken("token-2");
        waitUntil(() -> AppData.userProfile.getUserId() != null);
        assertEquals("token-2", AppData.deviceToken);
        assertEquals(2, (int) AppData.userProfile.getUserId());
        assertNotNull(AppData.userProfile.getToken());
    }
}

/*
 * Robolectric tests that drive the settings, password change, token-expiry and update-prompt
 * screens against the stub API server held by AppTestBase. Each test signs in through logIn, which
 * runs LoginActivity and returns the intent it started. It then builds the next screen from that
 * intent with start and picks up the screen after it with next. click and press idle the main
 * looper after each tap, and tests wait with waitUntil on an activity's loading or dialog flag
 * after a server round trip. Signed-in state is shared through AppData.userProfile and the default
 * SharedPreferences, which later steps check.
 */
package vn.telbevik.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import stubs.server.ApiServer;
import vn.telbevik.app.common.util.PreferenceUtils;
import vn.telbevik.app.common.webservice.ApiConstants;
import vn.telbevik.app.config.AppData;
import vn.telbevik.app.model.UserProfile;
import vn.telbevik.app.ui.screen.ChangePasswordActivity;
import vn.telbevik.app.ui.screen.CityListActivity;
import vn.telbevik.app.ui.screen.FireBaseMessageLoadDataScreen;
import vn.telbevik.app.ui.screen.LoginActivity;
import vn.telbevik.app.ui.screen.SettingActivity;

public class SettingsJobsTest extends AppTestBase {

    /**
     * The app's default preferences; login, logout, the push switch and the update counter all
     * write here, so the tests read them back through this one field.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void grantStorage() {
        // Runs before every test so screens that check storage permissions see them granted under
        // Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Signs in through the real login screen. Besides returning the intent of the screen that
     * login moved to (or null if none was started), it fills AppData.userProfile and the stored
     * credentials that later steps rely on.
     */
    private Intent logIn(String us, String pw) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.tied_account, us);
        type(a, R.id.tied_password, pw);
        click(a, R.id.btn_login);
        // The answer to the login request comes after the click, so the test waits for the loading
        // flag to clear before reading the started activity.
        waitUntil(() -> !a.loading);
        return shadowOf(a).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, such as dialogs or started
        // activities, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent next(Activity a) {
        // Each call takes the oldest started intent off Robolectric's list, so a second call gives
        // the next one, or null.
        return shadowOf(a).getNextStartedActivity();
    }

    // Job 10: the gear opens settings with the profile; push switch; change password; logout.
    @Test
    public void settings() throws Exception {
        // The returned login intent opens the city list, and the gear in its top bar then starts
        // the settings screen.
        CityListActivity c = start(CityListActivity.class, logIn("taybac", "taybac123"));
        click(c, R.id.iv_top_bar_left);
        SettingActivity a = start(SettingActivity.class, next(c));
        // The expected values are those of the taybac account in the stub data; the avatar letter
        // B is the initial of Bình, the last word of the full name.
        assertEquals("B", text(a, R.id.tv_avatar));
        assertEquals("Nguyễn Văn Bình", text(a, R.id.tv_username));
        assertEquals("15/03/2023", text(a, R.id.tv_create_date_value));
        assertEquals("taybac@example.vn", text(a, R.id.tv_email_value));
        assertEquals("0912000001", text(a, R.id.tv_phone_value));
        assertEquals("Cán bộ theo dõi mưa khu vực Tây Bắc", text(a, R.id.tv_account_description));
        // fullName is set by reflection on the shared profile. The second settings screen, started
        // with an empty intent, shows the blank name exactly as stored, untrimmed and with no
        // fallback.
        Field fullName = UserProfile.class.getDeclaredField("fullName");
        fullName.setAccessible(true);
        fullName.set(AppData.userProfile, "   ");
        assertEquals("   ", text(start(SettingActivity.class, new Intent()), R.id.tv_username));
        Switch push = a.findViewById(R.id.sw_push_notification);
        assertTrue(push.isChecked());
        push.performClick();
        // The default of true makes this fail unless the switch click wrote false under
        // is_allow_push.
        assertFalse(prefs.getBoolean("is_allow_push", true));
        click(a, R.id.tv_change_password);
        assertEquals(ChangePasswordActivity.class.getName(), next(a).getComponent().getClassName());
        // Logout clears the user id and saves an empty password while keeping the username.
        click(a, R.id.tv_logout);
        waitUntil(() -> !a.loading);
        assertNull(AppData.userProfile.getUserId());
        assertEquals("", prefs.getString("pw", null));
        assertEquals("taybac", prefs.getString("us", null));
        // Logout goes through FireBaseMessageLoadDataScreen, which in turn starts LoginActivity
        // with an empty password field.
        FireBaseMessageLoadDataScreen f = start(FireBaseMessageLoadDataScreen.class, next(a));
        Intent login = next(f);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity l = start(LoginActivity.class, login);
        assertEquals("", text(l, R.id.tied_password));
    }

    // Job 11: old, new and retyped checks, refusal of a wrong old password, then the change.
    @Test
    public void changePassword() throws Exception {
        // Only the side effects of signing in are needed here, so the returned intent is dropped
        // and the change screen is started directly.
        logIn("laocai", "laocai123");
        ChangePasswordActivity a = start(ChangePasswordActivity.class, new Intent());
        // An empty form is refused locally, with the error set on the old-password field.
        click(a, R.id.btn_save);
        assertEquals(a.getString(R.string.msg_input_old_pass), ((TextInputLayout) a.findViewById(R.id.til_old_pass)).getError());
        type(a, R.id.tied_old_password, "laocai123");
        type(a, R.id.tied_new_password, "moi456");
        // The new and retyped passwords differ by one character, so the mismatch error is set on
        // the retype field.
        type(a, R.id.tied_reinput_new_password, "moi457");
        click(a, R.id.btn_save);
        assertEquals(a.getString(R.string.msg_input_retype_pass_not_match),
                ((TextInputLayout) a.findViewById(R.id.til_reinput_new_password)).getError());
        // Once the local checks pass, a wrong old password reaches the server, and its refusal
        // message is shown as a toast.
        type(a, R.id.tied_old_password, "sai");
        type(a, R.id.tied_reinput_new_password, "moi456");
        click(a, R.id.btn_save);
        waitUntil(() -> !a.loading);
        assertEquals("Mật khẩu cũ không đúng", ShadowToast.getTextOfLatestToast());
        type(a, R.id.tied_old_password, "laocai123");
        click(a, R.id.btn_save);
        waitUntil(() -> !a.loading);
        assertEquals(a.getString(R.string.msg_change_pass_success), ShadowToast.getTextOfLatestToast());
        // The raw pw value must not contain the new password, while PreferenceUtils.getSecret
        // reads it back as moi456.
        assertFalse(prefs.getString("pw", "").contains("moi456"));
        assertEquals("moi456", PreferenceUtils.getSecret(RuntimeEnvironment.getApplication(), "pw", null));
        assertTrue(a.isFinishing());
        // A fresh profile has no user id, so the id 2 after the second login proves the new
        // password was accepted.
        AppData.userProfile = new UserProfile();
        logIn("laocai", "moi456");
        assertEquals(2, (int) AppData.userProfile.getUserId());
    }

    // Job 15: the token-expired dialog; its API button only closes it, its call button logs out.
    @Test
    public void tokenExpiredDialog() throws Exception {
        CityListActivity a = start(CityListActivity.class, logIn("taybac", "taybac123"));
        a.showTokenExpiredDialog();
        Dialog d = ShadowDialog.getLatestDialog();
        // The API button only dismisses the dialog, leaving the user id 1 in place.
        assertEquals(a.getString(R.string.msg_token_expr), ((TextView) d.findViewById(R.id.tv_api_call_content)).getText().toString());
        d.findViewById(R.id.btn_api_call_api).performClick();
        assertFalse(d.isShowing());
        assertEquals(1, (int) AppData.userProfile.getUserId());
        a.showTokenExpiredDialog();
        d = ShadowDialog.getLatestDialog();
        // The call button signs out: the profile id is cleared and the stored password emptied.
        // FireBaseMessageLoadDataScreen is started with is_loginout true, and the city list
        // finishes.
        d.findViewById(R.id.btn_api_call_call).performClick();
        assertFalse(d.isShowing());
        assertNull(AppData.userProfile.getUserId());
        assertEquals("", prefs.getString("pw", null));
        Intent out = next(a);
        assertEquals(FireBaseMessageLoadDataScreen.class.getName(), out.getComponent().getClassName());
        assertTrue(out.getBooleanExtra("is_loginout", false));
        assertTrue(a.isFinishing());
    }

    /**
     * Returns the dialog that checkAppUpdate showed, or null when the number of shown dialogs did
     * not grow, so null means no prompt.
     */
    private AlertDialog check(SettingActivity a, String version) {
        int shown = ShadowDialog.getShownDialogs().size();
        a.checkAppUpdate(version);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getShownDialogs().size() > shown ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    private static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Job 16: the login screen reads the store page; a newer version there prompts, Update opens this app's store page.
    @Test
    public void updatePrompt() throws Exception {
        Path data = Files.createTempFile("data", ".json");
        // The stub data is copied to a temp file with storeVersion raised from 1.1.8 to 1.2.0. The
        // replace matches that exact text, so a data file with other spacing would leave the
        // version unchanged and no prompt would come.
        String json = new String(Files.readAllBytes(Paths.get(System.getProperty("stubs.server.data"))), StandardCharsets.UTF_8);
        Files.write(data, json.replace("\"storeVersion\": \"1.1.8\"", "\"storeVersion\": \"1.2.0\"").getBytes(StandardCharsets.UTF_8));
        // The server is restarted on the edited copy, and STORE_URL is pointed at its /store page
        // before LoginActivity reads it.
        server.stop();
        server = ApiServer.start(data.toString());
        ApiConstants.STORE_URL = server.baseUrl() + "store";
        LoginActivity a = start(LoginActivity.class, new Intent());
        waitUntil(() -> a.updateDialogShowing);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(a.updateDialogShowing);
        // Update opens this package's store listing with ACTION_VIEW and sets count_update to 1.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=vn.telbevik.app", store.getDataString());
        assertEquals(1, prefs.getInt("count_update", -1));
    }

    // Rule: count_update is 0 for the same or an older version, count + 1 on Cancel or a skipped check; every fifth prompts.
    @Test
    public void updateCounting() {
        // Counter trace: 1.1.8 gives no prompt and 0. 1.2.0 prompts at 0, and Cancel makes 1. Four
        // skipped checks of 1.1.9 raise the count to 5. beta neither prompts nor counts, since
        // 1.1.9 then prompts at 5 and Cancel gives 6. The older 1.0.9 resets the count to 0.
        SettingActivity a = start(SettingActivity.class, new Intent());
        assertNull(check(a, "1.1.8"));
        assertEquals(0, prefs.getInt("count_update", -1));
        press(check(a, "1.2.0"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, prefs.getInt("count_update", -1));
        for (int i = 2; i <= 5; i++) {
            assertNull(check(a, "1.1.9"));
            assertEquals(i, prefs.getInt("count_update", -1));
        }
        assertNull(check(a, "beta"));
        press(check(a, "1.1.9"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(6, prefs.getInt("count_update", -1));
        assertNull(check(a, "1.0.9"));
        assertEquals(0, prefs.getInt("count_update", -1));
    }
}

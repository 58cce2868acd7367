/*
 * Covers the notification features end to end against the ApiServer: the badge on the province
 * list, the paged notification list with tap, swipe, refresh, read-all and delete-all, and
 * incoming push messages. signIn logs in through the real login screen and returns the
 * province-list intent, and next opens a started screen after pausing its parent. notices and
 * unread query the server directly, so the server side of each action is checked apart from the
 * UI. EventBus's default instance is reset before every test because screens from earlier tests
 * would otherwise still be subscribed and react to posted messages.
 */
package vn.telbevik.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import stubs.server.ApiServer;
import vn.telbevik.app.common.message.MessageItem;
import vn.telbevik.app.common.notification.MyFirebaseMessagingService;
import vn.telbevik.app.common.util.PreferenceUtils;
import vn.telbevik.app.common.webservice.ApiConstants;
import vn.telbevik.app.config.AppData;
import vn.telbevik.app.model.StationItem;
import vn.telbevik.app.ui.base.WebViewActivity;
import vn.telbevik.app.ui.screen.CityListActivity;
import vn.telbevik.app.ui.screen.FireBaseMessageLoadDataScreen;
import vn.telbevik.app.ui.screen.LoginActivity;
import vn.telbevik.app.ui.screen.NotificationActivity;

public class NotificationJobsTest extends AppTestBase {

    /** Screens left started by earlier tests must not receive this test's messages. */
    @Before
    public void freshEventBus() throws Exception {
        // Clearing the static default makes the next getDefault build a new bus with no
        // subscribers.
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test // Job 9: bell, first page and badge, tap reads and shows the detail, swipe deletes, FAB menu
    public void notifications() throws Exception {
        ActivityController<CityListActivity> cc = Robolectric.buildActivity(CityListActivity.class, signIn()).setup();
        TextView badge = cc.get().findViewById(R.id.tv_count_notification);
        // After sign-in the account has five unread notifications, shown on the badge.
        assertEquals("5", badge.getText().toString());
        cc.get().findViewById(R.id.rl_noti).performClick();
        NotificationActivity n = next(cc, NotificationActivity.class).get();
        RecyclerView rv = n.findViewById(R.id.rc_list);
        // The list loads asynchronously, and the first page holds ten rows.
        waitUntil(() -> !n.loading && rv.getAdapter().getItemCount() == 10);
        assertEquals("Cảnh báo mưa rất to", title(rv, 0));

        // Tapping an unread row marks it read locally, taking the count from 5 to 4, and starts
        // the detail screen.
        row(rv, 0).performClick();
        assertEquals(4, (int) AppData.userProfile.getCountNotification());
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, detail).setup().get();
        assertEquals("Thông báo", w.titleText.getText().toString());
        WebView page = w.findViewById(R.id.wv_detail);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<b>Cảnh báo mưa rất to</b><br/><i>"));
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Two URL overrides and then a finish for the last one act as a link followed by a
        // redirect; once the final page finishes, loading is false.
        client.shouldOverrideUrlLoading(page, "http://127.0.0.1/link");
        client.shouldOverrideUrlLoading(page, "http://127.0.0.1/redirected");
        client.onPageFinished(page, "http://127.0.0.1/redirected");
        assertFalse(w.loading);
        // The read also reaches the server, whose unread count falls to 4.
        waitUntil(() -> unread() == 4);

        swipe(rv, row(rv, 1));
        // The server drops the swiped row too: unread goes to 3, and the second page, which held
        // two of the twelve, now holds one.
        waitUntil(() -> unread() == 3 && notices(2).get("list").getAsJsonArray().size() == 1);
        // The row is removed locally without a reload, so ten rows become nine and the next row
        // moves up.
        assertEquals(9, rv.getAdapter().getItemCount());
        assertEquals("Nhiệt độ xuống thấp", title(rv, 1));
        assertEquals(3, (int) AppData.userProfile.getCountNotification());

        fab(n, R.id.action_refresh);
        waitUntil(() -> !n.loading && rv.getAdapter().getItemCount() == 10);
        fab(n, R.id.action_read_all);
        waitUntil(() -> !n.loading && unread() == 0 && AppData.userProfile.getCountNotification() == 0);
        // Delete all empties both the list and the server's first page.
        fab(n, R.id.action_delete_all);
        waitUntil(() -> !n.loading && rv.getAdapter().getItemCount() == 0);
        assertEquals(0, notices(1).get("list").getAsJsonArray().size());
        // Refreshing an empty list shows the no-content toast.
        fab(n, R.id.action_refresh);
        waitUntil(() -> "Chưa có nội dung nào".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test // Notification paging: page index follows the scroll, no request once the last page is in
    public void notificationPaging() throws Exception {
        signIn();
        NotificationActivity n = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView rv = n.findViewById(R.id.rc_list);
        waitUntil(() -> !n.loading && rv.getAdapter().getItemCount() == 10);
        // Reaching the last of the ten rows requests page 2, and the twelve rows on the server
        // mean it brings two more.
        rv.scrollToPosition(9);
        waitUntil(() -> !n.loading && rv.getAdapter().getItemCount() == 12);
        // At the end again no request starts: loading stays false and the count stays twelve.
        rv.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(n.loading);
        assertEquals(12, rv.getAdapter().getItemCount());
        assertEquals("Cảnh báo lũ quét", title(rv, 10));
        assertEquals("Chào mừng", title(rv, 11));
    }

    @Test // While the next page loads: a tap keeps paging waiting for it, read all passes over its footer row
    public void actionsDuringPageLoad() throws Exception {
        signIn();
        NotificationActivity n = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView rv = n.findViewById(R.id.rc_list);
        waitUntil(() -> !n.loading && rv.getAdapter().getItemCount() == 10);
        // A socket that is bound but never accepts leaves the next request hanging, which holds
        // the page load open; try-with-resources closes it at the end.
        try (ServerSocket silent = new ServerSocket(0)) {
            // BASE_URL is a mutable static, so only requests started while it points here go to
            // the silent socket.
            ApiConstants.BASE_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            rv.scrollToPosition(9);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(n.loading);
            // While the page loads, the list shows its ten rows plus one footer row.
            assertEquals(11, rv.getAdapter().getItemCount());
            // Restored at once, so the tap below reaches the ApiServer.
            ApiConstants.BASE_URL = server.baseUrl();
            rv.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            row(rv, 0).performClick();
            waitUntil(() -> unread() == 4);
            // A second of looper time and half a second of real time let any finished request
            // land; loading still being true shows the tap did not end paging.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(n.loading);
            fab(n, R.id.action_read_all);
            waitUntil(() -> !n.loading && AppData.userProfile.getCountNotification() == 0);
            // Read all finishes and zeroes the count, while the footer row stays for eleven items
            // in all.
            assertEquals(11, rv.getAdapter().getItemCount());
        }
    }

    @Test // Badge: only type 0 messages count; the count shows, hidden at 0, "99+" above 99
    public void badgeCount() throws Exception {
        CityListActivity c = Robolectric.buildActivity(CityListActivity.class, signIn()).setup().get();
        TextView badge = c.findViewById(R.id.tv_count_notification);
        // A type 1 message leaves the badge at 5.
        EventBus.getDefault().post(message(1));
        assertEquals("5", badge.getText().toString());
        EventBus.getDefault().post(message(0));
        assertEquals("6", badge.getText().toString());
        // A null count is treated as zero, so one type 0 message shows 1.
        AppData.userProfile.setCountNotification(null);
        EventBus.getDefault().post(message(0));
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        AppData.userProfile.setCountNotification(0);
        c.updateNotificationCount();
        assertEquals(View.GONE, badge.getVisibility());
        AppData.userProfile.setCountNotification(99);
        c.updateNotificationCount();
        // 99 shows as is; one more message makes 100, which shows as "99+".
        assertEquals("99", badge.getText().toString());
        EventBus.getDefault().post(message(0));
        assertEquals("99+", badge.getText().toString());
    }

    @Test // Job 13: a push bumps the badge, is prepended to the list, shows a tinted notification whose tap reads it and opens it
    public void pushMessage() throws Exception {
        ActivityController<CityListActivity> cc = Robolectric.buildActivity(CityListActivity.class, signIn()).setup();
        // Lets the list screen's startup work settle before the push arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        String json = "{\"notificationId\":1,\"title\":\"Mưa rất to\",\"content\":\"Đồng Văn <b>105 mm</b>\","
                + "\"timeline\":\"08:30 2026-01-05\",\"type\":1,\"color\":\"#E53935\",\"status\":0,\"stationCode\":\"HGI01\"}";
        // The payload is a single "data" entry holding the JSON.
        service.onMessageReceived(new RemoteMessage("fcm", Collections.singletonMap("data", json), null));
        // The push raises the badge from 5 to 6.
        assertEquals("6", ((TextView) cc.get().findViewById(R.id.tv_count_notification)).getText().toString());

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Mưa rất to", shown.extras.getString(Notification.EXTRA_TITLE));
        Bitmap icon = ((BitmapDrawable) shown.getLargeIcon().loadDrawable(RuntimeEnvironment.getApplication())).getBitmap();
        Bitmap warning = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.icon_warning);
        // Only alpha is compared, over a 48 by 48 square where i gives column i % 48 and row i /
        // 48: tinting changes the RGB channels, so the shape must match the warning drawable while
        // the colours differ.
        for (int i = 0; i < 48 * 48; i++) {
            assertEquals(Color.alpha(warning.getPixel(i % 48, i / 48)), Color.alpha(icon.getPixel(i % 48, i / 48)));
        }

        // The notification's tap intent is replayed by opening the load screen with it.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildActivity(FireBaseMessageLoadDataScreen.class, tap).setup();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("content").endsWith("</i><br/>Đồng Văn <b>105 mm</b>"));
        // Opening the message marks it read, bringing the server's unread count to 4.
        waitUntil(() -> unread() == 4);

        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "is_allow_push", false);
        cc.get().findViewById(R.id.rl_noti).performClick();
        NotificationActivity n = next(cc, NotificationActivity.class).get();
        RecyclerView rv = n.findViewById(R.id.rc_list);
        waitUntil(() -> !n.loading && rv.getAdapter().getItemCount() == 10);
        // With the list open, the same push is prepended as an eleventh row.
        service.onMessageReceived(new RemoteMessage("fcm", Collections.singletonMap("data", json), null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, rv.getAdapter().getItemCount());
        assertEquals("Mưa rất to", title(rv, 0));
        assertEquals(5, (int) AppData.userProfile.getCountNotification());
        // Still only one system notification, so with push display off the second message posted
        // none.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // With no data loaded, the same tap goes to login and carries the message on as a
        // StationItem extra.
        AppData.hasData = false;
        Robolectric.buildActivity(FireBaseMessageLoadDataScreen.class, tap).setup();
        Intent launcher = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals("Mưa rất to", ((StationItem) launcher.getSerializableExtra("item")).getTitle());
    }

    /** Signs in as taybac through the login screen; returns the intent of the province list. */
    static Intent signIn() throws Exception {
        ActivityController<LoginActivity> lc = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = lc.get();
        // Three seconds for the logo delay before the form takes input.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ((EditText) a.findViewById(R.id.tied_account)).setText("taybac");
        ((EditText) a.findViewById(R.id.tied_password)).setText("taybac123");
        a.findViewById(R.id.btn_login).performClick();
        // Waits for both the user id and the finish, so the next started intent is already
        // recorded.
        waitUntil(() -> AppData.userProfile.getUserId() != null && a.isFinishing());
        // The login screen is torn down so it does not stay running into the next screen.
        lc.pause().stop().destroy();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Opens the screen just started, the way it covers the one it was started from. */
    static <T extends Activity> ActivityController<T> next(ActivityController<?> from, Class<T> cls) {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Pauses and stops the parent, as happens when a new screen covers it.
        from.pause().stop();
        return Robolectric.buildActivity(cls, i).setup();
    }

    static MessageItem message(int type) {
        MessageItem m = new MessageItem();
        m.setType(type);
        return m;
    }

    static View row(RecyclerView rv, int position) {
        // Only rows that are laid out have a view holder; for any other position this returns null
        // and the dereference throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).findViewById(R.id.tv_title)).getText().toString();
    }

    private static void swipe(RecyclerView rv, View v) throws Exception {
        long t = SystemClock.uptimeMillis();
        // The touch starts ten pixels from the right edge, at the row's vertical middle.
        float x = rv.getWidth() - 10, y = v.getTop() + v.getHeight() / 2f;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, each a tenth of the width further left and ten milliseconds apart: with a
        // width of 1080 they go 962, 854 and so on down to -10, before the lift at x 0.
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * rv.getWidth() / 10f, y, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 0, y, 0));
        // A second of looper time lets the swipe animation and the removal finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void fab(Activity a, int item) {
        a.findViewById(R.id.fab_menu_noti).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu is never clicked on screen; its listener is called directly with the chosen
        // item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    private int unread() throws Exception {
        // The server's unread total comes with the first page.
        return notices(1).get("countNotification").getAsInt();
    }

    private JsonObject notices(int page) throws Exception {
        // Always asks as user 1, the id the taybac login resolves to.
        return api(server, "{\"CMD_CODE\":\"getNotification\",\"userId\":1,\"pageIndex\":" + page + "}");
    }

    /** What the stub server holds: the RESULT of a request posted to it directly. */
    static JsonObject api(ApiServer server, String json) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl()).openConnection();
        // setDoOutput turns the request into a POST carrying the JSON body.
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Only the RESULT object of the reply is returned.
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("RESULT");
    }
}

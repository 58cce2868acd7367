/*
 * Drives the feedback screen end to end against the test server. open signs in, taps the feedback
 * entry of the settings screen, and waits for the first page of 20 messages. row scrolls to a
 * position and idles the main looper so a view holder exists. sent and failed read a row's
 * progress and error icons. thread asks the server for the stored thread directly, to check what
 * was really saved, not just what the screen shows.
 */
package vn.telbevik.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import vn.telbevik.app.common.webservice.ApiConstants;
import vn.telbevik.app.ui.screen.FeedbackActivity;
import vn.telbevik.app.ui.screen.SettingActivity;

public class FeedbackJobTest extends AppTestBase {

    private FeedbackActivity f;
    private RecyclerView rv;

    @Test // Job 12: history 20 a page, newest last; send by button and by keyboard; a blank message is not sent
    public void feedback() throws Exception {
        open();
        // Page 1 holds the newest 20 messages oldest first, so position 0 is the oldest of them
        // and 19 the newest.
        assertEquals("Anh bấm nút bản đồ mưa trên thanh trên cùng.", text(0));
        assertEquals("Cảm ơn anh chị.", text(19));
        EditText box = f.findViewById(R.id.ed_chat_box);
        box.setText("  ");
        f.findViewById(R.id.btn_send).performClick();
        // Still 20 rows and the box keeps its text, so a message that is only whitespace is
        // neither added nor cleared.
        assertEquals(20, rv.getAdapter().getItemCount());
        assertEquals("  ", box.getText().toString());
        // Runs anything the click posted before the real message is typed.
        shadowOf(Looper.getMainLooper()).idle();

        box.setText("Trạm Sa Pa mất tín hiệu");
        f.findViewById(R.id.btn_send).performClick();
        // The box clears at once on send, before the server answers.
        assertEquals("", box.getText().toString());
        // Measured and laid out by hand so row 20 gets a holder without row(), which idles the
        // looper and could deliver the answer, hiding the progress bar before it is checked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        View mine = rv.findViewHolderForAdapterPosition(20).itemView;
        assertEquals("Trạm Sa Pa mất tín hiệu", ((TextView) mine.findViewById(R.id.tv_content)).getText().toString());
        // The progress bar shows while the row waits for its answer.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.pb).getVisibility());
        waitUntil(() -> sent(20));
        box.setText("Xin cảm ơn");
        // The keyboard's send action is the second way to send and takes the same path.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // 20 loaded rows plus the two sent messages make 22.
        waitUntil(() -> rv.getAdapter().getItemCount() == 22 && sent(21));
        // With pageSize 50 the whole stored thread comes back in one page, oldest first. It held
        // 23 messages before, so the two new ones sit at 23 and 24.
        JsonArray stored = thread();
        assertEquals("Trạm Sa Pa mất tín hiệu", content(stored, 23));
        assertEquals("Xin cảm ơn", content(stored, 24));
    }

    @Test // Feedback paging: a pull prepends the older page, less the rows a sent message moved into it; a failed pull is asked again; once none is left a pull requests nothing
    public void feedbackPaging() throws Exception {
        open();
        ((EditText) f.findViewById(R.id.ed_chat_box)).setText("Trạm Bắc Hà mưa to");
        f.findViewById(R.id.btn_send).performClick();
        // The server now holds 24. Page 1 is the newest 20, which leaves 4 on page 2. The oldest
        // shown row has moved into page 2, so only 3 of those 4 rows are new to the screen.
        waitUntil(() -> sent(20));
        // Points the API at an address where the request fails, so this first pull errors out.
        ApiConstants.BASE_URL = "http://127.0.0.1:1/";
        f.onRefresh();
        // loading drops back after the failure and the page is not counted as fetched, so the next
        // pull asks for it again.
        waitUntil(() -> !f.loading);
        ApiConstants.BASE_URL = server.baseUrl();
        f.onRefresh();
        // 21 rows (20 loaded plus 1 sent) plus the 3 new older rows make 24.
        waitUntil(() -> !f.loading && rv.getAdapter().getItemCount() == 24);
        assertEquals("Chào anh chị, em mới dùng ứng dụng.", text(0));
        assertEquals("Anh bấm nút bản đồ mưa trên thanh trên cùng.", text(3));
        // Row 3 is the former first row and row 4 the next one, so the message shared by both
        // pages appears once.
        assertNotEquals(text(3), text(4));
        // Every page is now loaded, so a pull returns at once: loading stays false and the spinner
        // stops without a request.
        f.onRefresh();
        assertFalse(f.loading);
        assertFalse(((SwipeRefreshLayout) f.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        shadowOf(Looper.getMainLooper()).idle();
        // Still 24 after idling, so nothing was fetched.
        assertEquals(24, rv.getAdapter().getItemCount());
    }

    @Test // Feedback send status: no network marks it failed; its error icon resends it at the end and it is sent
    public void feedbackSendStatus() throws Exception {
        open();
        EditText box = f.findViewById(R.id.ed_chat_box);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Removes the active network, so the send fails; the 25 stored messages checked later show
        // the failed attempt was never saved.
        shadowOf(cm).setActiveNetworkInfo(null);
        box.setText("Lần một");
        f.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> failed(20));
        // Restores the network object saved before, not a new one, so the device is back as it
        // was.
        shadowOf(cm).setActiveNetworkInfo(network);
        box.setText("Lần hai");
        f.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> sent(21));
        // A later success leaves the earlier failed row marked failed.
        assertTrue(failed(20));

        // Tapping the error icon resends and moves the message to the end, so "Lần hai" shifts up
        // to 20 and "Lần một" becomes 21.
        row(20).findViewById(R.id.iv_error).performClick();
        waitUntil(() -> "Lần một".equals(text(21)) && sent(21));
        assertEquals("Lần hai", text(20));
        assertTrue(sent(20));
        JsonArray stored = thread();
        // 23 earlier messages plus the two sent. "Lần hai" is stored before "Lần một" because the
        // resend went out last.
        assertEquals(25, stored.size());
        assertEquals("Lần hai", content(stored, 23));
        assertEquals("Lần một", content(stored, 24));
    }

    private void open() throws Exception {
        NotificationJobsTest.signIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_feedback).performClick();
        // The Intent the settings row started is reused, so the feedback activity gets exactly the
        // extras the app would give it.
        Intent row = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), row.getComponent().getClassName());
        f = Robolectric.buildActivity(FeedbackActivity.class, row).setup().get();
        rv = f.findViewById(R.id.rc_list);
        // Every test starts only once the first page of 20 rows has loaded.
        waitUntil(() -> !f.loading && rv.getAdapter().getItemCount() == 20);
    }

    private View row(int position) {
        // Scrolls first because the RecyclerView only binds holders near the visible positions;
        // idling then lays it out so the holder exists.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position) {
        return ((TextView) row(position).findViewById(R.id.tv_content)).getText().toString();
    }

    private boolean sent(int position) {
        View row = row(position);
        // Sent means neither the progress bar nor the error icon shows; a row still sending or
        // failed gives false.
        return row.findViewById(R.id.pb).getVisibility() == View.GONE && row.findViewById(R.id.iv_error).getVisibility() == View.GONE;
    }

    private boolean failed(int position) {
        return row(position).findViewById(R.id.iv_error).getVisibility() == View.VISIBLE;
    }

    private JsonArray thread() throws Exception {
        // Goes to the server directly, past the screen, with pageSize 50 so the whole thread
        // arrives in one page.
        return NotificationJobsTest.api(server, "{\"CMD_CODE\":\"getFeedback\",\"userId\":1,\"pageSize\":50}").getAsJsonArray("list");
    }

    private static String content(JsonArray thread, int i) {
        return thread.get(i).getAsJsonObject().get("content").getAsString();
    }
}

/*
 * Runs a chat-style feedback thread: it loads the user's past messages a page at a time and sends
 * new ones. loadFeedback fetches the page in pageNumber and places it in front of feedbackList, so
 * older pages, reached by pulling down, extend the list upward. submitMessage and the adapter's
 * resend callback append a row with status 0 and call sendFeedback. Its reply finds that row again
 * by content and timeInsert through updateFeedbackStatus and marks it 1 or 2. The history is
 * requested automatically only on the first resume, and later pages come from pulls.
 */
package vn.telbevik.app.ui.screen;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.telbevik.app.R;
import vn.telbevik.app.common.util.CommonUtils;
import vn.telbevik.app.common.util.DateHelper;
import vn.telbevik.app.common.util.DialogUtils;
import vn.telbevik.app.common.webservice.ApiConstants;
import vn.telbevik.app.common.webservice.ApiResponse;
import vn.telbevik.app.common.webservice.RequestBodies;
import vn.telbevik.app.common.webservice.RetrofitHttpApi;
import vn.telbevik.app.config.AppData;
import vn.telbevik.app.model.NotificationInsertItem;
import vn.telbevik.app.model.NotificationListPage;
import vn.telbevik.app.model.NotificationUpdateRequest;
import vn.telbevik.app.model.UserPageRequest;
import vn.telbevik.app.ui.base.EmBaseActivity;

public class FeedbackActivity extends EmBaseActivity implements SwipeRefreshLayout.OnRefreshListener, TextView.OnEditorActionListener {

    @BindView(R.id.shimmer_view_container)
    ShimmerFrameLayout shimmerViewContainer;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rc_list)
    RecyclerView recyclerView;
    @BindView(R.id.ed_chat_box)
    EditText editText;
    @BindView(R.id.rl_main_notification)
    RelativeLayout rlMainNotification;


    /**
     * Created in setupAdapter from readArguments. Its resend callback and status updates act on
     * feedbackList.
     */
    FeedbackAdapter adapter;
    /**
     * Rows run from oldest to newest: fetched pages are put in front, and messages sent on this
     * screen go at the end.
     */
    ArrayList<NotificationInsertItem> feedbackList = new ArrayList<>();
    /**
     * Page that loadFeedback asks for next, starting at 1. onRefresh sets it from pagesLoaded.
     */
    int pageNumber = 1;
    /**
     * Total page count from the server. It stays 1 until a reply gives a positive total.
     */
    int pageCount = 1;
    /**
     * The last page that arrived. A pull asks for the page after it, so a page that failed is asked
     * for again.
     */
    int pagesLoaded = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // Lets the keyboard's send action submit, in addition to the send button.
        editText.setOnEditorActionListener(this);
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        titleText.setText(R.string.feedback);
        // Pull-to-refresh is used here to fetch older pages, not to reload.
        swipeRefreshLayout.setOnRefreshListener(this);
        setupAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes do not reload, so the list keeps any rows built up on this screen.
        if(firstLoad){
            firstLoad = false;
            showShimmer();
            loadFeedback();

        }
    }

    @Override
    public void onRefresh() {
        showRefreshing();
        // With one page, a pull reloads only if the list is empty. With more pages each pull asks
        // for the next one. For example, with pageCount 3 pulls request pages 2 and 3, then 4 > 3
        // just stops the spinner. pageNumber follows the pages that arrived, so no page is requested
        // twice and a failed one is requested again.
        if(pageCount == 1){
            if(feedbackList != null && feedbackList.size() < 1)
                reloadFeedback();
            else
                hideShimmer();
        }else {
            pageNumber = pagesLoaded + 1;
            if(pageNumber > pageCount)
                hideShimmer();
            else
                loadFeedback();
        }
    }

    @OnClick(R.id.btn_send)
    public void onSendClick() {
        submitMessage();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the send action is consumed. Other actions return false so the editor handles them.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            submitMessage();
            return true;
        }
        return false;
    }

    // send status: 0 = waiting, 1 = sent, 2 = failed
    private void submitMessage(){
        String txtChat = editText.getText().toString();
        // Blank input is ignored. Otherwise the box is cleared before the row is added.
        if(!CommonUtils.isNullOrBlank(txtChat)){
            editText.setText("");
            Date current = new Date();
            NotificationInsertItem item = new NotificationInsertItem();
            // Status 0 marks the row as waiting until sendFeedback's reply updates it.
            item.setStatusSend(0);
            item.setContent(txtChat);
            item.setTimeline(DateHelper.formatIsoDateTime(current));
            item.setUserId(AppData.userProfile.getUserId());
            // timeInsert, together with content, is the key that updateFeedbackStatus uses to find
            // this row when the reply arrives.
            item.setTimeInsert(current.getTime());
            feedbackList.add(item);
            // The new row goes at the end, and the list scrolls there.
            adapter.notifyItemInserted(feedbackList.size() - 1);
            recyclerView.scrollToPosition(feedbackList.size() - 1);
            sendFeedback(txtChat, current.getTime());
        }
    }

    private void setupAdapter(){
        adapter = new FeedbackAdapter(getApplicationContext(), feedbackList);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new FeedbackAdapter.OnResendListener() {
            @Override
            public void onResend(String content, long timeInsert) {
                // Finds the row by content and its old timeInsert, moves it to the end with a
                // fresh time and status 0, and sends it again. The new timeInsert means a late
                // reply to an earlier attempt no longer matches this row. If no row matches,
                // nothing is sent.
                NotificationInsertItem item = null;
                for(int i = 0 ; i < feedbackList.size(); i++){
                    item = feedbackList.get(i);
                    if(item == null || item.getTimeInsert() == null || !item.getContent().equals(content) || item.getTimeInsert() != timeInsert)
                        continue;
                    feedbackList.remove(i);
                    adapter.notifyItemRemoved(i);
                    Date current = new Date();
                    item.setStatusSend(0);
                    item.setTimeline(DateHelper.formatIsoDateTime(current));
                    item.setTimeInsert(current.getTime());
                    feedbackList.add(item);
                    adapter.notifyItemInserted(feedbackList.size() - 1);
                    recyclerView.scrollToPosition(feedbackList.size() - 1);
                    sendFeedback(item.getContent(), current.getTime());
                    return;
                }
            }
        });
    }

    private void reloadFeedback(){
        loadFeedback();
    }

    /**
     * Unlike the other indicator methods, this one also calls the inherited hideLoading.
     */
    private void hideShimmer() {
        loading = false;
        shimmerViewContainer.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        hideLoading();
    }

    private void showShimmer(){
        loading = true;
        shimmerViewContainer.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
    }

    private void showRefreshing(){
        loading = true;
        shimmerViewContainer.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(true);
    }

    private void updateFeedbackStatus(String content, int status, long timeInsert){
        // Updates the first row whose timeInsert and content both match. With no match, for
        // example after a resend changed the row's timeInsert, nothing changes.
        if(CommonUtils.isNullOrBlank(content) || feedbackList == null)
            return;
        NotificationInsertItem item;
        for(int i = 0; i < feedbackList.size(); i++){
            item = feedbackList.get(i);
            if(item == null || item.getTimeInsert() == null || item.getTimeInsert() != timeInsert
                    || CommonUtils.isNullOrBlank(item.getContent()) || !item.getContent().equals(content))
                continue;
            item.setStatusSend(status);
            feedbackList.set(i, item);
            // Only the matched row is redrawn.
            adapter.notifyItemChanged(i);
            break;
        }
    }

    private void loadFeedback(){
        UserPageRequest body = new UserPageRequest();
        body.setCmdCode(ApiConstants.GET_FEEDBACK);
        // The page index comes from pageNumber, so onRefresh must set it before calling this.
        body.setPageIndex(pageNumber);
        // Page size must stay in step with the prepend logic below. Each page is older than
        // everything already listed, save for rows that newer messages pushed into it.
        body.setPageSize(20);
        body.setUserId(AppData.userProfile.getUserId());
        RetrofitHttpApi.INSTANCE.reset();
        RetrofitHttpApi.INSTANCE.setHostUrl(ApiConstants.BASE_URL);
        Call<ResponseBody> call = RetrofitHttpApi.INSTANCE.getApiService().getContentFormServer(RequestBodies.toRequestBody(body));
        calls.add(call);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    hideShimmer();
                    String responseString = "";
                    try {
                        responseString = response.body().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(responseString)) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        ApiResponse<NotificationListPage> res = gson.fromJson(responseString, new TypeToken<ApiResponse<NotificationListPage>>(){}.getType());
                        if(res != null && res.getErrCode() != null){
                            if(res.getErrCode() != 0){
                                DialogUtils.showToast(getApplicationContext(), res.getErrMsg());
                            }else if(res.getResult() == null){
                                DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                            }else {
                                NotificationListPage page = res.getResult();
                                // Recorded only on a successful reply, so a failed page is
                                // requested again on the next pull.
                                pagesLoaded = pageNumber;
                                // A missing or zero total keeps the previous pageCount.
                                if(page.getTotalPage() != null && page.getTotalPage() > 0)
                                    pageCount = page.getTotalPage();
                                if(page.getList() != null){
                                    // The fetched page is placed before the current rows. For
                                    // example, rows [c, d] plus page [a, b] give [a, b, c, d].
                                    // Locally appended messages therefore stay at the end.
                                    // Messages added on the server since the first page move the
                                    // pages back, so the end of an older page can repeat the first
                                    // rows listed. For example, rows [c, d] plus page [b, c] give
                                    // [b, c, d].
                                    ArrayList<NotificationInsertItem> older = (ArrayList<NotificationInsertItem>) page.getList();
                                    // Finds the longest end of the page that repeats the first
                                    // listed rows, trying the largest size first. For example,
                                    // with rows [b, c, x] and page [a, b, c], size 3 compares [a,
                                    // b, c] with [b, c, x] and fails, then size 2 matches [b, c]
                                    // with [b, c], so only [a] is prepended, giving [a, b, c, x].
                                    int overlap = Math.min(older.size(), feedbackList.size());
                                    while (overlap > 0 && !sameRows(older.subList(older.size() - overlap, older.size()), feedbackList.subList(0, overlap)))
                                        overlap--;
                                    // The current rows are copied first because the list is
                                    // cleared and refilled in place.
                                    ArrayList<NotificationInsertItem> temp = new ArrayList<>(feedbackList);
                                    feedbackList.clear();
                                    feedbackList.addAll(older.subList(0, older.size() - overlap));
                                    feedbackList.addAll(temp);
                                    adapter.notifyDataSetChanged();
                                    // Only the first page scrolls to the newest row. Later pages,
                                    // which land above, do not scroll.
                                    if(pageNumber == 1)
                                        recyclerView.scrollToPosition(feedbackList.size() - 1);
                                }
                                // The empty-history toast shows only when the first page leaves
                                // the list empty.
                                if(feedbackList.size() < 1 && pageNumber == 1){
                                    DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_no_notification));
                                }
                            }
                        }else{
                            DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                        }
                    } else {
                        DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                    }
                } catch (JsonParseException e) {
                    DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_parse_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    hideShimmer();
                    // pagesLoaded is left unchanged, so the next pull asks for the same page
                    // again.
                    DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_error));
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Whether both runs hold the same messages in the same order: same text at the same time.
     */
    private static boolean sameRows(List<NotificationInsertItem> a, List<NotificationInsertItem> b) {
        // The caller passes runs of equal length. Rows are compared by content and timeline, not
        // by timeInsert.
        for (int i = 0; i < a.size(); i++) {
            if (!TextUtils.equals(a.get(i).getContent(), b.get(i).getContent())
                    || !TextUtils.equals(a.get(i).getTimeline(), b.get(i).getTimeline()))
                return false;
        }
        return true;
    }

    /**
     * content and timeInsert are carried into the callback as the key for finding the row again.
     */
    private void sendFeedback(String content, long timeInsert){
        NotificationUpdateRequest body = new NotificationUpdateRequest();
        body.setCmdCode(ApiConstants.SEND_FEEDBACK);
        body.setContent(content);
        body.setUserId(AppData.userProfile.getUserId());
        body.setStatus(0);
        RetrofitHttpApi.INSTANCE.reset();
        RetrofitHttpApi.INSTANCE.setHostUrl(ApiConstants.BASE_URL);
        Call<ResponseBody> call = RetrofitHttpApi.INSTANCE.getApiService().getContentFormServer(RequestBodies.toRequestBody(body));
        calls.add(call);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String responseString = "";
                    try {
                        responseString = response.body().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(responseString)) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // Only errCode is read, so the result type is left open.
                        ApiResponse<?> res = gson.fromJson(responseString, new TypeToken<ApiResponse<?>>(){}.getType());
                        if(res != null && res.getErrCode() != null){
                            // Only errCode 0 marks the row sent (1). Any other code, a missing
                            // errCode, an empty or unparsable body, or a network failure marks it
                            // failed (2).
                            if(res.getErrCode() != 0){
                                updateFeedbackStatus(content, 2, timeInsert);
                            }else{
                                updateFeedbackStatus(content, 1, timeInsert);
                            }
                        }else{
                            updateFeedbackStatus(content, 2, timeInsert);
                        }
                    } else {
                        updateFeedbackStatus(content, 2, timeInsert);
                    }
                } catch (JsonParseException e) {
                    updateFeedbackStatus(content, 2, timeInsert);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    updateFeedbackStatus(content, 2, timeInsert);
                } catch (Exception e) {

                }
            }
        });
    }
}

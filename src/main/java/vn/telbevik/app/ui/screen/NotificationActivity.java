/*
 * Shows the signed-in user's notifications in a paged list and keeps the stored unread count in
 * step with what the user does. The first resume, a pull-to-refresh or the refresh menu action
 * calls reloadList, which clears the list, builds a new adapter and requests page 1. Scrolling
 * until the last row is fully visible requests the next page behind a null footer row. Taps,
 * swipes and the bulk menu actions send status or delete requests and adjust the count through
 * setBadgeCount. The loading flag, currentPage and totalPages are shared by these paths, and
 * incoming message events put new items at the top.
 */
package vn.telbevik.app.ui.screen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import io.github.yavski.fabspeeddial.FabSpeedDial;
import io.github.yavski.fabspeeddial.SimpleMenuListenerAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.telbevik.app.R;
import vn.telbevik.app.config.AppConstants;
import vn.telbevik.app.config.AppData;
import vn.telbevik.app.common.message.MessageItem;
import vn.telbevik.app.common.util.DateHelper;
import vn.telbevik.app.common.util.CommonUtils;
import vn.telbevik.app.common.util.DialogUtils;
import vn.telbevik.app.common.customView.SwipeDeleteCallback;
import vn.telbevik.app.common.notification.BadgeUtils;
import vn.telbevik.app.common.webservice.RetrofitHttpApi;
import vn.telbevik.app.common.webservice.ApiResponse;
import vn.telbevik.app.common.webservice.ApiConstants;
import vn.telbevik.app.common.webservice.RequestBodies;
import vn.telbevik.app.model.NotificationItem;
import vn.telbevik.app.model.NotificationDetailRequest;
import vn.telbevik.app.model.NotificationStatusRequest;
import vn.telbevik.app.model.NotificationPage;
import vn.telbevik.app.model.UserPageRequest;
import vn.telbevik.app.ui.base.EmBaseActivity;
import vn.telbevik.app.ui.base.WebViewActivity;

/**
 * readArguments uses swipeRefreshLayout and recyclerView, so ButterKnife.bind in setupViews must
 * have filled the bound fields before it runs.
 */
public class NotificationActivity extends EmBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.shimmer_view_container)
    ShimmerFrameLayout shimmerViewContainer;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.rl_main_notification)
    RelativeLayout rlMainNotification;
    @BindView(R.id.rc_list)
    RecyclerView recyclerView;

    /**
     * Rebuilt from the notifications list on every reloadList call and null before the first one,
     * which is why several paths check it before notifying.
     */
    NotificationAdapter adapter;
    /**
     * Holds loaded items in server order, with pushed items added at index 0. A null entry at the
     * end is the loading footer added by showLoadingFooter, so code that walks the list must allow
     * nulls.
     */
    ArrayList<NotificationItem> notifications = new ArrayList<>();

    /**
     * 1-based page index sent as pageIndex. It is reset to 1 by reloadList and after a bulk
     * delete, and incremented by the scroll listener before each next-page fetch.
     */
    int currentPage = 1;
    /**
     * Upper bound for paging, taken from the server's total page count only when that count is
     * positive. While it stays 1, no next page is ever requested.
     */
    int totalPages = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // Must run before any bound field is used, because it fills the four @BindView fields from
        // the layout.
        ButterKnife.bind(this);

        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        // Replaces the default divider drawable with the app's own, drawn between rows of the
        // vertical list.
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.my_custom_divider));
        recyclerView.addItemDecoration(mDividerItemDecoration);
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        titleText.setText(R.string.tl_notification);

        swipeRefreshLayout.setOnRefreshListener(this);

        // Scroll paging, swipe-to-delete and the menu listeners are attached once here, while the
        // list content itself is loaded later from onResume.
        setupScrollListener();
        setupSwipeDelete();
        initFabMenu();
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

        // Reloads only while firstLoad is true and clears it first, so a later resume keeps the
        // list already shown.
        if (firstLoad){
            firstLoad = false;
            // showShimmer sets loading, so the scroll listener cannot start a next-page fetch
            // while page 1 is in flight.
            showShimmer();
            reloadList();
        }
    }

    @Override
    public void onRefresh() {
        // The pull gesture reuses the full reload path: page 1, a new adapter and a fresh fetch.
        showRefreshing();
        reloadList();
    }

    /**
     * Receives messages on the main thread, including sticky ones posted before this screen
     * subscribed. Only type 0 is handled, and other types are ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(MessageItem messageItem) {
        // getType() is checked for null before the comparison, so a missing type does not throw on
        // unboxing.
        if (messageItem != null && messageItem.getType() != null && messageItem.getType() == 0) {

            //get old badge count
            if (AppData.userProfile != null){
                // A null stored count is treated as 0, so the first pushed notification makes it
                // 1.
                int badgeCount = 0;
                if (AppData.userProfile.getCountNotification() != null){
                    badgeCount = AppData.userProfile.getCountNotification();
                }

                badgeCount += 1;

                AppData.userProfile.setCountNotification(badgeCount);
                updateNotificationCount();
            }

            String content = messageItem.getContent();

            // The content is parsed as one notification in JSON. A blank content still bumps the
            // count but adds no row.
            if (!CommonUtils.isNullOrBlank(content)){

                Gson gson = new GsonBuilder().serializeNulls().create();
                Type notificationType = new TypeToken<NotificationItem>() {}.getType();

                NotificationItem alertItem = null;
                try {
                    // Malformed JSON throws JsonParseException, which is caught and dropped below.
                    // In that case the badge stays incremented while no row is added.
                    alertItem = gson.fromJson(content, notificationType);

                    if (alertItem != null){
                        if (notifications == null){
                            notifications = new ArrayList<>();
                        }

                        // Index 0 puts the pushed item above every loaded row.
                        notifications.add(0, alertItem);

                        // The adapter is null until the first reloadList, so an event that arrives
                        // earlier only updates the list.
                        if (adapter != null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JsonParseException parseException) {

                }
            }
        }
    }

    /**
     * Stores the unread count after clamping negatives to 0, then refreshes the visible count. For
     * example, a decrement from 0 computes -1 and stores 0. AppData.userProfile must be non-null
     * here.
     */
    private void setBadgeCount(int number){
        if (number < 0){
            number = 0;
        }

        AppData.userProfile.setCountNotification(number);
        updateNotificationCount();
    }

    /**
     * Creates a fresh adapter over the current list, together with its tap handler. reloadList
     * calls this each time.
     */
    private void setupAdapter() {
        adapter = new NotificationAdapter(getApplicationContext(), notifications);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new NotificationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores a tapped position that lies past the end of the list.
                if (position < notifications.size()) {
                    NotificationItem item = notifications.get(position);

                    //update badge count
                    if (item != null && item.getStatus() != null && item.getStatus() == 0){
                        if (AppData.userProfile.getCountNotification() != null){
                            int newUnreadCount = AppData.userProfile.getCountNotification() - 1;

                            setBadgeCount(newUnreadCount);
                        }
                    }

                    // The row is marked read locally at once, before the server answers.
                    // markAsRead with a single id shows no error if the request fails.
                    item.setStatus(1);
                    notifications.set(position, item);
                    adapter.notifyDataSetChanged();

                    markAsRead(item.getNotificationId());

                    // Items without content are only marked read. Others open in the web view as
                    // HTML: a bold title, the formatted time in italics, then the content.
                    if (!CommonUtils.isNullOrBlank(item.getContent())){
                        String displayText= "<b>" + item.getTitle() + "</b><br/>"
                                + "<i>" + DateHelper.formatHourMinuteDmy(DateHelper.parseTimeIsoDate(item.getTimeline())) + "</i><br/>"
                                + item.getContent();

                        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                        intent.putExtra(AppConstants.KEY_CONTENT, displayText);
                        intent.putExtra(AppConstants.KEY_TITLE, getString(R.string.tl_notification));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void setupSwipeDelete() {
        SwipeDeleteCallback swipeHandler = new SwipeDeleteCallback(this) {
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
                // The position is read from the holder at swipe time and used against the
                // adapter's own items.
                int position = holder.getAdapterPosition();
                NotificationItem item = adapter.getItems().get(position);

                //update badge count
                if (item != null && item.getStatus() != null && item.getStatus() == 0){
                    if (AppData.userProfile.getCountNotification() != null){
                        int newUnreadCount = AppData.userProfile.getCountNotification() - 1;

                        setBadgeCount(newUnreadCount);
                    }
                }

                // The server delete is queued before the row is removed locally. No reload follows
                // its result, because a single delete reports no outcome.
                deleteNotification(item.getNotificationId());
                adapter.removeItem(position);

                //show delete confirmation
                Snackbar snackbar = Snackbar
                            .make(rlMainNotification,
                                    CommonUtils.fromHtmlCompat("<font color=\"#ffffff\">" + getString(R.string.msg_delete_success) + "</font>"),
                                    Snackbar.LENGTH_LONG);
                    snackbar.setAction("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

                    snackbar.setActionTextColor(Color.WHITE);

                snackbar.show();


                adapter.notifyDataSetChanged();
            }
        };

        // ItemTouchHelper drives the swipe gesture with the callback above and only receives
        // touches once it is attached to the list.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeHandler);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires when the last row is fully visible and no load is running. The loading
                // flag stops repeated scroll events from starting several fetches for the same
                // page.
                if (!loading && linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == notifications.size() - 1) {

                    // For example, with totalPages at 3 scrolling can fetch pages 2 and 3, and
                    // then it stops.
                    if (currentPage < totalPages){
                        currentPage++;

                        loadNextPage();
                        // loading is set after the request is queued. The response callback clears
                        // it again through hideAllLoading.
                        loading = true;
                    }
                }
            }
        });
    }

    /**
     * Appends the footer row, then requests currentPage, which the scroll listener has already
     * advanced.
     */
    private void loadNextPage() {
        showLoadingFooter();
        fetchNotifications();
    }

    private void showLoadingFooter() {
        // A null entry serves as the footer row, and the adapter is told of a single insert at the
        // end.
        notifications.add(null);
        adapter.notifyItemInserted(notifications.size() - 1);
    }

    private void hideLoadingFooter() {
        // Removes the last entry only when it is the footer, even when it is the only entry. A
        // list without a footer is left as is.
        if (notifications.size() > 0 && notifications.get(notifications.size() - 1) == null){
            notifications.remove(notifications.size() - 1);

            // After the removal, the size equals the old last index, which is the position to
            // notify. For example, 11 entries with the footer at index 10 become 10 entries, and
            // position 10 is notified.
            int removedPosition = notifications.size();
            adapter.notifyItemRemoved(removedPosition);
        }
    }

    /**
     * Resets paging to page 1 of 1, empties the list and notifies the old adapter, then builds a
     * new adapter and fetches page 1. Because totalPages is reset too, scrolling cannot request
     * more pages until the server answers.
     */
    private void reloadList(){
        currentPage = 1;
        totalPages = 1;

        notifications.clear();

        if (adapter != null){
            adapter.notifyDataSetChanged();
        }

        setupAdapter();

        fetchNotifications();
    }

    /**
     * Ends every loading indicator at once and clears loading, which re-enables scroll paging. It
     * runs on every page response and on bulk results.
     */
    private void hideAllLoading() {
        loading = false;
        shimmerViewContainer.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
        hideLoading();
    }

    /**
     * The shimmer and the refresh spinner never show together: each method sets loading and hides
     * the other indicator.
     */
    private void showShimmer(){
        loading = true;
        shimmerViewContainer.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
    }

    private void showRefreshing() {
        loading = true;
        shimmerViewContainer.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(true);
    }

    private void initFabMenu() {
        FabSpeedDial fabSpeedDial = (FabSpeedDial) findViewById(R.id.fab_menu_noti);
        fabSpeedDial.setMenuListener(new SimpleMenuListenerAdapter() {
            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {

                switch (menuItem.getItemId()) {
                    case R.id.action_refresh:
                        showRefreshing();
                        reloadList();
                        break;
                    case R.id.action_read_all:
                        // Bulk actions run only on a non-empty list. Passing -99 makes markAsRead
                        // and deleteNotification send a null id and update every local row on
                        // success.
                        if (notifications != null && notifications.size() > 0){
                            showLoading();
                            markAsRead(-99);
                        }
                        break;
                    case R.id.action_delete_all:
                        if (notifications != null && notifications.size() > 0){
                            showLoading();
                            deleteNotification(-99);
                        }
                        break;
                }

                return false;
            }
        });

    }

    /**
     * Requests page currentPage for the current user with a page size of 10. A successful response
     * replaces the unread count, may raise totalPages and appends the page's items.
     */
    private void fetchNotifications(){
        UserPageRequest userRequest = new UserPageRequest();
        userRequest.setCmdCode(ApiConstants.GET_NOTIFICATION);
        userRequest.setPageIndex(currentPage);
        userRequest.setPageSize(10);

        userRequest.setUserId(AppData.userProfile.getUserId());

        // The shared client is reset and pointed at the base URL before each request, as the other
        // request methods here also do.
        RetrofitHttpApi.INSTANCE.reset();
        RetrofitHttpApi.INSTANCE.setHostUrl(ApiConstants.BASE_URL);

        Call<ResponseBody> call = RetrofitHttpApi.INSTANCE.getApiService().getContentFormServer(RequestBodies.toRequestBody(userRequest));
        calls.add(call);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Indicators and the footer are cleared before parsing, so they go away even
                    // when the body is empty or an error toast follows.
                    hideAllLoading();
                    hideLoadingFooter();

                    String myResponse = "";
                    try{
                        // A null body or a read failure leaves the string empty, which falls
                        // through to the response-error toast below.
                        myResponse = response.body().string();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    //check for empty data
                    if (!TextUtils.isEmpty(myResponse)) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // Parsed as ApiResponse of NotificationPage, so the result can be cast to
                        // NotificationPage below.
                        Type messageType = new TypeToken<ApiResponse<NotificationPage>>() {}.getType();

                        ApiResponse<Object> apiResponse = gson.fromJson(myResponse, messageType);

                        // Checked in this order: a missing errCode shows the generic error, a
                        // non-zero errCode shows the server's message, and a null result shows the
                        // generic error.
                        if (apiResponse != null && apiResponse.getErrCode() != null){
                            if (apiResponse.getErrCode() == 0){
                                if (apiResponse.getResult() != null){
                                    NotificationPage page = (NotificationPage) apiResponse.getResult();

                                    //set current unread count
                                    if (page.getCountNotification() != null &&
                                            page.getCountNotification() > 0){
                                        // A positive server count is stored as is, and null, 0 or
                                        // below stores 0.
                                        setBadgeCount(page.getCountNotification());
                                    }
                                    else{
                                        setBadgeCount(0);
                                    }

                                    //set total page
                                    if (page.getTotalPage() != null && page.getTotalPage() > 0){
                                        totalPages = page.getTotalPage();
                                    }

                                    //set item
                                    if (page.getList() != null){
                                        // Items are appended, so page 2 lands after page 1. The
                                        // footer was already removed above, so it is not left
                                        // between them.
                                        notifications.addAll(page.getList());
                                    }

                                    //notify data change
                                    adapter.notifyDataSetChanged();

                                    // The empty toast checks the whole list, so it shows only when
                                    // no page has produced any item.
                                    if (notifications.size() < 1){
                                        DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_no_notification));
                                    }
                                }else{
                                    DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                                }
                            }else{
                                DialogUtils.showToast(getApplicationContext(), apiResponse.getErrMsg());
                            }
                        }else{
                            DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                        }
                    }else{
                        DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                    }
                }catch (JsonParseException parseException){
                    // Only JSON errors are caught here, and the indicators were already hidden
                    // above.
                    DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_parse_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try{
                    // A network failure hides the indicators and the footer and shows a generic
                    // error, leaving existing rows in place.
                    hideAllLoading();
                    hideLoadingFooter();

                    DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_error));
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * Deletes one notification by id, or with -99 sends a null id. On success the bulk form clears
     * the whole list and resets paging and the badge. Only the bulk form reports errors or touches
     * indicators.
     */
    private void deleteNotification(final int id) {
        NotificationDetailRequest deleteRequest = new NotificationDetailRequest();
        deleteRequest.setCmdCode(ApiConstants.DELETE_NOTIFICATION);

        if (id == -99){
            deleteRequest.setNotificationId(null);
        }
        else{
            // The id is sent here as a string, while markAsRead sends it as an int.
            deleteRequest.setNotificationId("" + id);
        }

        deleteRequest.setUserId(AppData.userProfile.getUserId());

        RetrofitHttpApi.INSTANCE.reset();
        RetrofitHttpApi.INSTANCE.setHostUrl(ApiConstants.BASE_URL);

        Call<ResponseBody> call = RetrofitHttpApi.INSTANCE.getApiService().getContentFormServer(RequestBodies.toRequestBody(deleteRequest));
        calls.add(call);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Only the bulk action showed loading. A single one leaves a page load running.
                    if (id == -99) hideAllLoading();

                    String myResponse = "";
                    try{
                        myResponse = response.body().string();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    //check for empty data
                    if (!TextUtils.isEmpty(myResponse)) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // Only errCode decides success here, so a wildcard result type is enough.
                        Type messageType = new TypeToken<ApiResponse<?>>() {}.getType();

                        ApiResponse<Object> apiResponse = gson.fromJson(myResponse, messageType);

                        if (apiResponse != null && apiResponse.getErrCode() != null){
                            if (apiResponse.getErrCode() == 0){
                                // A single delete needs nothing more on success, because the row
                                // was already removed when it was swiped.
                                if (id == -99){
                                    currentPage = 1;
                                    totalPages = 1;

                                    notifications.clear();

                                    if (adapter != null){
                                        adapter.notifyDataSetChanged();
                                    }

                                    //update badge count
                                    setBadgeCount(0);

                                    BadgeUtils.updateBadge(getApplicationContext());
                                }
                            }else{
                                if (id == -99){
                                    DialogUtils.showToast(getApplicationContext(), apiResponse.getErrMsg());
                                }
                            }
                        }else{
                            if (id == -99){
                                DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                            }
                        }
                    }else{
                        if (id == -99){
                            DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                        }
                    }
                }catch (JsonParseException parseException){
                    if (id == -99){
                        DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_parse_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try{
                    if (id == -99) hideAllLoading();

                    if (id == -99){
                        DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_error));
                    }
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * Sends status 1 for one id, or for a null id when given -99. Only the bulk form changes local
     * rows and the badge on success, since a single tap has already done both.
     */
    private void markAsRead(final int id){
        NotificationStatusRequest statusRequest = new NotificationStatusRequest();
        statusRequest.setCmdCode(ApiConstants.SEND_STATUS_NOTIFICATION);

        if (id == -99){
            statusRequest.setNotificationId(null);
        }
        else{
            statusRequest.setNotificationId(id);
        }

        statusRequest.setUserId(AppData.userProfile.getUserId());
        statusRequest.setStatus(1);

        RetrofitHttpApi.INSTANCE.reset();
        RetrofitHttpApi.INSTANCE.setHostUrl(ApiConstants.BASE_URL);

        Call<ResponseBody> call = RetrofitHttpApi.INSTANCE.getApiService().getContentFormServer(RequestBodies.toRequestBody(statusRequest));
        calls.add(call);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Only the bulk action showed loading. A single one leaves a page load running.
                    if (id == -99) hideAllLoading();

                    String myResponse = "";
                    try{
                        myResponse = response.body().string();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    //check for empty data
                    if (!TextUtils.isEmpty(myResponse)) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        Type messageType = new TypeToken<ApiResponse<?>>() {}.getType();

                        ApiResponse<Object> apiResponse = gson.fromJson(myResponse, messageType);

                        if (apiResponse != null && apiResponse.getErrCode() != null){
                            if (apiResponse.getErrCode() == 0){
                                // Unlike delete, success here also needs a non-null result. A null
                                // result on the bulk path shows the generic error.
                                if (apiResponse.getResult() != null){
                                    if (id == -99){
                                        for (int i = 0; i < notifications.size(); i++) {
                                            NotificationItem alertItem = notifications.get(i);
                                            // A loading footer is a null entry and is skipped.
                                            if (alertItem == null) continue;
                                            alertItem.setStatus(1);

                                            notifications.set(i, alertItem);
                                        }

                                        adapter.notifyDataSetChanged();

                                        //update badge count
                                        setBadgeCount(0);

                                        BadgeUtils.updateBadge(getApplicationContext());
                                    }
                                }else{
                                    if (id == -99){
                                        DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                                    }
                                }
                            }else{
                                if (id == -99){
                                    DialogUtils.showToast(getApplicationContext(), apiResponse.getErrMsg());
                                }
                            }
                        }else{
                            if (id == -99){
                                DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                            }
                        }
                    }else{
                        if (id == -99){
                            DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                        }
                    }
                }catch (JsonParseException parseException){
                    if (id == -99){
                        DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_parse_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try{
                    if (id == -99) hideAllLoading();

                    if (id == -99){
                        DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_error));
                    }
                }catch (Exception e){

                }
            }
        });
    }
}

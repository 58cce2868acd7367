/*
 * Opens from a tapped push notification that carries a NotificationItem in its intent, routes the
 * user onward and closes itself in onResume. If the logout flag is set, it goes to LoginActivity
 * instead. Otherwise it reports status 1 for the notification to the server and then chooses one
 * of three paths: launch the app's launcher activity, show the message in WebViewActivity, or
 * store it in AppData. The choice depends on whether the item has a station code or content, on
 * AppData.hasData, and on whether a user is logged in. The screen itself never stays open.
 */
package vn.telbevik.app.ui.screen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.telbevik.app.BuildConfig;
import vn.telbevik.app.R;
import vn.telbevik.app.common.util.CommonUtils;
import vn.telbevik.app.common.util.DateHelper;
import vn.telbevik.app.common.webservice.ApiConstants;
import vn.telbevik.app.common.webservice.RequestBodies;
import vn.telbevik.app.common.webservice.RetrofitHttpApi;
import vn.telbevik.app.config.AppConstants;
import vn.telbevik.app.config.AppData;
import vn.telbevik.app.model.NotificationItem;
import vn.telbevik.app.model.NotificationStatusRequest;
import vn.telbevik.app.model.StationItem;
import vn.telbevik.app.ui.base.WebViewActivity;

public class FireBaseMessageLoadDataScreen extends Activity {
    private NotificationItem notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gcm_load_data);
        // With the logout flag set, LoginActivity is started with the same flag and the
        // notification extra is never read.
        if (getIntent().getBooleanExtra(AppConstants.KEY_IS_LOGOUT, false)) {
            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
            i.putExtra(AppConstants.KEY_IS_LOGOUT, true);
            startActivity(i);
            finish();
        } else {
            notification = (NotificationItem) getIntent().getSerializableExtra(AppConstants.KEY_ITEM);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The routing runs here and is followed by finish, so a null notification simply closes
        // the screen.
        if (notification != null) {
            // The status report is sent before routing and nothing waits for its reply. It is
            // skipped when no user is logged in.
            sendNotificationStatus(notification.getNotificationId());
            // With neither a station code nor content there is nothing to display, so the app is
            // only brought up through its launcher intent.
            if (CommonUtils.isNullOrBlank(notification.getStationCode()) && CommonUtils.isNullOrBlank(notification.getContent())) {
                PackageManager pm = getPackageManager();
                Intent launchIntent = pm.getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
                startActivity(launchIntent);
            } else {
                StationItem stationItem = new StationItem();
                stationItem.setStationCode(notification.getStationCode());
                stationItem.setStationName(notification.getStationName());
                stationItem.setContent(notification.getContent());
                stationItem.setTitle(notification.getTitle());
                stationItem.setTime(notification.getTimeline());
                stationItem.setType(1);
                // When AppData.hasData is false, the item is handed to the launcher activity under
                // KEY_ITEM instead of being handled here.
                if (AppData.hasData) {
                    if (AppData.userProfile == null || AppData.userProfile.getUserId() == null) {
                        // Not logged in yet: keep the item to be shown later
                        AppData.station = stationItem;
                    } else {
                        // An item that has a station code but blank content opens nothing on this
                        // path.
                        if (!CommonUtils.isNullOrBlank(stationItem.getContent())) {
                            // The page is built as HTML: a bold title, then the formatted time in
                            // italics, then the content inserted as is.
                            String content = "" +
                                    "<b>" + stationItem.getTitle() + "</b><br/>" +
                                    "<i>" + DateHelper.formatHourMinuteDmy(DateHelper.parseTimeIsoDate(stationItem.getTime())) + "</i><br/>" +
                                    stationItem.getContent();
                            Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
                            i.putExtra(AppConstants.KEY_CONTENT, content);
                            i.putExtra(AppConstants.KEY_TITLE, getString(R.string.tl_notification));
                            startActivity(i);
                        }
                    }

                } else {
                    PackageManager pm = getPackageManager();
                    Intent launchIntent = pm.getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
                    launchIntent.putExtra(AppConstants.KEY_ITEM, stationItem);
                    startActivity(launchIntent);
                }
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Posts status 1 for the notification through the shared Retrofit client. Both callbacks are
     * empty, so a failure is silent and no screen depends on the result.
     */
    private void sendNotificationStatus(int notificationId) {
        if (AppData.userProfile == null || AppData.userProfile.getUserId() == null) {
            return;
        }
        NotificationStatusRequest notificationStatusRequest = new NotificationStatusRequest();
        notificationStatusRequest.setCmdCode(ApiConstants.SEND_STATUS_NOTIFICATION);
        notificationStatusRequest.setNotificationId(notificationId);
        notificationStatusRequest.setUserId(AppData.userProfile.getUserId());
        notificationStatusRequest.setStatus(1);
        // The shared client is reset and given BASE_URL before the service is fetched, so the call
        // is built against that host.
        RetrofitHttpApi.INSTANCE.reset();
        RetrofitHttpApi.INSTANCE.setHostUrl(ApiConstants.BASE_URL);
        Call<ResponseBody> call = RetrofitHttpApi.INSTANCE.getApiService().getContentFormServer(RequestBodies.toRequestBody(notificationStatusRequest));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}

/*
 * Receives Firebase Cloud Messaging callbacks: a refreshed token triggers a background re-login
 * with the saved credentials, and an incoming message becomes a system notification. onNewToken
 * hands the token to sendTokenToServer, which stores it in AppData, posts a login command through
 * RetrofitHttpApi and, on success, swaps the in-memory user profile so later requests carry its
 * token. onMessageReceived passes the message's data map as text to showNotification.
 * showNotification extracts the JSON payload, broadcasts it on EventBus, parses it into a
 * NotificationItem and, if push is allowed, posts a notification that opens
 * FireBaseMessageLoadDataScreen.
 */
package vn.telbevik.app.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.telbevik.app.R;
import vn.telbevik.app.common.message.MessageItem;
import vn.telbevik.app.common.util.ColorUtils;
import vn.telbevik.app.common.util.CommonUtils;
import vn.telbevik.app.common.util.DateHelper;
import vn.telbevik.app.common.util.PreferenceUtils;
import vn.telbevik.app.common.webservice.ApiConstants;
import vn.telbevik.app.common.webservice.ApiResponse;
import vn.telbevik.app.common.webservice.RequestBodies;
import vn.telbevik.app.common.webservice.RetrofitHttpApi;
import vn.telbevik.app.config.AppConstants;
import vn.telbevik.app.config.AppData;
import vn.telbevik.app.model.LoginRequest;
import vn.telbevik.app.model.NotificationItem;
import vn.telbevik.app.model.UserProfile;
import vn.telbevik.app.ui.screen.FireBaseMessageLoadDataScreen;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when a new FCM token is generated. The token is sent to the server
     * together with the saved login.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token received");

        sendTokenToServer(token);
    }

    private void logTaskDone() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendTokenToServer(String deviceToken) {
        // The token is kept in AppData before the credential check, so it is stored even when no
        // login request follows.
        AppData.deviceToken = deviceToken;

        String username = PreferenceUtils.getString(getApplicationContext(), AppConstants.KEY_USERNAME, "");
        String password = PreferenceUtils.getSecret(getApplicationContext(), AppConstants.KEY_PASSWORD, "");
        // Returns without any request when the token, saved username or saved password is null or
        // blank, so a device with no saved login only keeps the token in memory.
        if (CommonUtils.isNullOrBlank(AppData.deviceToken) || CommonUtils.isNullOrBlank(username) || CommonUtils.isNullOrBlank(password)) {
            return;
        }

        // Login bang username, password
        final LoginRequest requestForLogin = new LoginRequest();
        requestForLogin.setCmdCode(ApiConstants.LOGIN);
        requestForLogin.setUsername(username);
        requestForLogin.setPassword(password);
        requestForLogin.setDeviceId(AppData.deviceToken);

        // reset drops the cached Retrofit adapter, and getRetrofit reads the host only when it
        // builds a new one. Without reset, an adapter built earlier would keep its old host and
        // setHostUrl would have no effect.
        RetrofitHttpApi.INSTANCE.reset();
        RetrofitHttpApi.INSTANCE.setHostUrl(ApiConstants.BASE_URL);
        // enqueue runs the call asynchronously, so the callback methods run later, after
        // sendTokenToServer has already returned.
        RetrofitHttpApi.INSTANCE.getApiService().getContentFormServer(RequestBodies.toRequestBody(requestForLogin)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(
                    Call<ResponseBody> call,
                    Response<ResponseBody> response) {
                try {
                    String data = "";
                    try {
                        // For a non-successful HTTP status body() is null, so the resulting
                        // exception is caught here and data stays empty, which skips the parsing
                        // below.
                        data = response.body().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        Type listType = new TypeToken<ApiResponse<UserProfile>>() {
                        }.getType();
                        ApiResponse<UserProfile> results = gson.fromJson(data, listType);
                        // Success requires ERR_CODE to be present and equal to 0 and RESULT to be
                        // non-null. The errCode null check comes first because comparing a null
                        // Integer with 0 would throw during unboxing.
                        if (results != null && results.getErrCode() != null &&
                                results.getResult() != null && results.getErrCode() == 0) {
                            // The profile is replaced only when one is already held in AppData,
                            // and with none in memory the login result is discarded. The new
                            // profile's token is what RetrofitHttpApi's header interceptor reads
                            // on each later request.
                            if (AppData.userProfile != null) {
                                AppData.userProfile = results.getResult();
                            }
                        }
                    }
                } catch (JsonParseException e) {
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call,
                                  Throwable error) {

            }
        });
    }


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        String body = "";
        String data = "";
        // Check if message contains a data payload.
        if (remoteMessage.getData() != null) {
            data = remoteMessage.getData().toString();
            Log.d(TAG, "Message data payload: " + data);
        }

        // The notification body is only logged; the shown notification takes its title and text
        // from the data payload instead.
        if (remoteMessage.getNotification() != null) {
            body = remoteMessage.getNotification().getBody();
            Log.d(TAG, "Message Notification Body: " + body);
        }

        // showNotification always receives the data text, which stays empty when getData returns
        // null.
        showNotification(data);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param data FCM message body received.
     */

    private void showNotification(String data) {
        Intent intent = new Intent();

        // Strip the "{data=" prefix and the trailing brace to get the JSON payload
        String payload = "";

        // Map.toString renders a single-entry map as {data=<json>}, and removing "{data=" and the
        // last character leaves the JSON. For example, {data={"title":"A"}} becomes {"title":"A"}}
        // after replace and {"title":"A"} after the final brace is dropped. replace removes every
        // occurrence of "{data=", not only the leading one.
        if (!CommonUtils.isNullOrBlank(data)) {
            try {
                String withoutPrefix = data.replace("{data=", "");
                // If the replaced text is empty, length() - 1 is -1 and substring throws
                // StringIndexOutOfBoundsException. The catch then leaves payload empty, so no item
                // is parsed.
                payload = withoutPrefix.substring(0, withoutPrefix.length() - 1);
            } catch (StringIndexOutOfBoundsException e) {
            }
        }

        NotificationItem item = null;
        if (!CommonUtils.isNullOrBlank(payload)) {
            item = convertStringToNotificationItem(payload);
        }

        // The raw payload is posted to EventBus before the null and preference checks, so
        // subscribers receive every message, including ones that end up with no system
        // notification.
        MessageItem mItem = new MessageItem();
        mItem.setType(0);
        mItem.setContent(payload);
        EventBus.getDefault().post(mItem);

        if (item == null) {
            return;
        }

        // Showing notifications is allowed by default when the preference was never saved.
        if (!PreferenceUtils.getBoolean(getApplicationContext(), AppConstants.KEY_IS_ALLOW_PUSH, true)) {
            return;
        }

        Intent resultIntent = new Intent(this, FireBaseMessageLoadDataScreen.class);
        resultIntent.putExtra(AppConstants.KEY_ITEM, item);

        // The millisecond clock truncated to int is both the PendingIntent request code and the
        // notification id. Each notification therefore gets its own slot and its own intent extras
        // instead of replacing an earlier one.
        int id = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                id,
                resultIntent,
                PendingIntent.FLAG_IMMUTABLE);

        // The timeline is parsed as an ISO date, and when parsing yields null the notification
        // time falls back to the current time.
        Date timelineDate = DateHelper.parseTimeIsoDate(item.getTimeline());

        long when = System.currentTimeMillis();
        if (timelineDate != null) {
            when = timelineDate.getTime();
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Icon choice: type 1 gives the warning icon. Type 0 gives the temperature icon when
        // sensorTarget equals "air_temperature" ignoring case, and the rain icon otherwise. Any
        // other type, or a null type, gives the admin icon.
        Bitmap largeIcon = null;
        if (item.getType() != null) {
            if (item.getType() == 1) {
                largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_warning);
            } else if (item.getType() == 0) {// Thong tin
                if (!TextUtils.isEmpty(item.getSensorTarget()) && item.getSensorTarget().toLowerCase().equals("air_temperature")) {// Nhiet do
                    largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_notify_temp_48);
                } else {// Luong mua
                    largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_luong_mua_chi_tiet_1);
                }
            } else { // Tin admin
                largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_notify_admin);
            }
        } else {// Tin admin
            largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_notify_admin);
        }

        // The icon is recolored only when the item has a non-blank color, which must be in a form
        // Color.parseColor accepts, such as "#RRGGBB".
        if (largeIcon != null && !CommonUtils.isNullOrBlank(item.getColor())) {
            largeIcon = ColorUtils.changeBitmapColor(largeIcon, Color.parseColor(item.getColor()));
        }

        // This channel id must match the channel created below, or on Android 8.0 and later the
        // notification is not shown.
        Notification notification = new NotificationCompat.Builder(this, AppConstants.PROJECT_ID)
                .setLargeIcon(largeIcon)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(item.getTitle())
                .setContentText(item.getContent())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(item.getContent()))
                .setWhen(when)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .build();
        // These default flags apply before Android 8.0; from 8.0 on, sound, vibration and lights
        // follow the channel's settings.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // Channels exist only from Android 8.0. Creating one whose id already exists makes no
        // duplicate, so running this on every message keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(AppConstants.PROJECT_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(id, notification);
    }


    /**
     * Returns null for blank input or when Gson rejects the JSON, so callers must treat null as
     * nothing to show.
     */
    private NotificationItem convertStringToNotificationItem(String strNotifycationItem) {
        NotificationItem item = null;
        if (!CommonUtils.isNullOrBlank(strNotifycationItem)) {
            GsonBuilder builder = new GsonBuilder().serializeNulls();
            Gson gson = builder.create();
            Type listType = new TypeToken<NotificationItem>() {
            }.getType();
            try {
                item = gson.fromJson(strNotifycationItem, listType);
            } catch (JsonParseException e) {

            }
        }

        return item;
    }

}

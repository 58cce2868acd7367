/*
 * Uses one notification, under a fixed id, to carry the unread count. updateBadge reads the count
 * from AppData.userProfile and either posts that notification again with the new number or cancels
 * it. Posting again under the same id replaces the earlier badge instead of adding a second one.
 */
package vn.telbevik.app.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import vn.telbevik.app.R;
import vn.telbevik.app.config.AppData;

/**
 * The launcher badge shows the unread count. On API 26+ a badge is the app's posted
 * notifications, so the count travels as the number of one quiet notification on a channel that
 * shows badges.
 */
public class BadgeUtils {

    private static final String CHANNEL_ID = "unread_badge";
    private static final int NOTIFICATION_ID = 1001;

    /**
     * Shows the signed-in profile's unread count on the badge, or clears it at 0.
     */
    public static void updateBadge(Context context) {
        int count = 0;
        // A missing profile or a missing count reads as 0, which clears the badge.
        if (AppData.userProfile != null && AppData.userProfile.getCountNotification() != null) {
            count = AppData.userProfile.getCountNotification();
        }
        if (count <= 0) {
            clearBadge(context);
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not make a second one, so this runs on
            // every update. IMPORTANCE_MIN keeps the notification quiet.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.tl_notification), NotificationManager.IMPORTANCE_MIN);
            channel.setShowBadge(true);
            manager.createNotificationChannel(channel);
        }
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.tl_notification))
                .setNumber(count)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }

    public static void clearBadge(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling an id that is not posted does nothing, so clearing twice in a row has no
        // effect.
        manager.cancel(NOTIFICATION_ID);
    }
}

/*
 * Holds at most one wake lock at a time. acquire creates and takes a new lock that turns the
 * screen on and keeps it on, and release lets it go and clears the field.
 */
package vn.telbevik.app.common.notification;

import android.content.Context;
import android.os.PowerManager;

public class WakeLockManager {
    private PowerManager.WakeLock wakeLock;

    public void acquire(Context context) {
        // A lock from an earlier acquire is released first, so calling acquire twice does not
        // leave the first lock held with no reference to it.
        if (wakeLock != null) {
            wakeLock.release();
        }

        // Khởi tạo đối tượng PowerManager để quản lý các chế độ chạy đằng sau và sau khi khóa máy tính.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Khởi tạo đối tượng WakeLock với các thông số sau:
        // PowerManager.ACQUIRE_CAUSES_WAKEUP: Khi WakeLock được lấy, thiết bị sẽ được đánh thức (wake up) nếu đang trong chế độ chờ.
        // PowerManager.ON_AFTER_RELEASE: Khi WakeLock được trả lại, màn hình sẽ còn sáng thêm một lúc trước khi tắt.
        // PowerManager.FULL_WAKE_LOCK: Khi WakeLock được lấy, màn hình sẽ bật và giữ trạng thái sáng đến khi WakeLock được trả lại.
        wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE
                | PowerManager.FULL_WAKE_LOCK, "WakeLock");
        // Lấy WakeLock để máy tính duy trì chạy đằng sau và sau khi khóa máy tính.
        wakeLock.acquire();
    }

    public void release() {
        // Because the field is set to null below, a second release call skips this branch.
        if (wakeLock != null) {
            wakeLock.release();
        }

        // Trả lại WakeLock để máy tính trở về chế độ bình thường.
        wakeLock = null;
    }

}

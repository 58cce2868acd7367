/*
 * Request body for a read-status change, sent with the fields CmdCodeRequest adds; it has setters
 * only, so it is filled and then serialized.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sets the read status of one notification, or of all the user's when notificationId is null.
 */
public class NotificationStatusRequest extends CmdCodeRequest {
    @Expose
    @SerializedName("notificationId")
    private Integer notificationId;
    @Expose
    @SerializedName("userId")
    private Integer userId;
    /**
     * Uses NotificationItem's status codes: 0 unread, 1 read.
     */
    @Expose
    @SerializedName("status")
    private Integer status;

    public void setNotificationId(Integer notificationId) {
        this.notificationId = notificationId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}

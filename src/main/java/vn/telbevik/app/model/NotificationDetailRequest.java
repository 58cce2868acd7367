/*
 * Names a notification by a string id and its owner by an Integer id. With Gson's default
 * settings, either one is left out of the body when null.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Names one notification of the user, or all of them when notificationId is null.
 */
public class NotificationDetailRequest extends CmdCodeRequest {
    @Expose
    @SerializedName("notificationId")
    private String notificationId;
    @Expose
    @SerializedName("userId")
    private Integer userId;

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}

/*
 * Request body for changing the password of userId. It carries the old password next to the new
 * one. Like the other request types, it only has setters, so it is filled and handed to
 * serialization.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PasswordChangeRequest extends CmdCodeRequest {
    @Expose
    @SerializedName("userId")
    private Integer userId;
    @Expose
    @SerializedName("oldPassword")
    private String oldPassword;
    @Expose
    @SerializedName("newPassword")
    private String newPassword;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}

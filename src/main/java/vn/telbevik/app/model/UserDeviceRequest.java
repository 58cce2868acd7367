/*
 * Request body tying userId to this install's push token, on top of the fields CmdCodeRequest
 * carries; it only has setters.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserDeviceRequest extends CmdCodeRequest {
    @Expose
    @SerializedName("userId")
    private Integer userId;
    /**
     * Push token of this install, the same value LoginRequest sends.
     */
    @Expose
    @SerializedName("deviceId")
    private String deviceId;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}

/*
 * Login body: Gson writes username, password, deviceId and platform beside the inherited CMD_CODE
 * in one JSON object.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginRequest extends CmdCodeRequest {
    @Expose
    @SerializedName("username")
    private String username;
    @Expose
    @SerializedName("password")
    private String password;
    /**
     * Push token of this install, so the server can reach the device.
     */
    @Expose
    @SerializedName("deviceId")
    private String deviceId;
    /**
     * Set by the caller; nothing here limits its values.
     */
    @Expose
    @SerializedName("platform")
    private String platform;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}

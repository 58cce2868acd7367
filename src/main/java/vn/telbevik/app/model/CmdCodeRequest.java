/*
 * Gson also writes inherited fields, so every subclass body carries CMD_CODE beside its own keys.
 * The field has only a setter; it is only ever written out.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body holding only the command; every other request extends it, so the command always
 * travels as "CMD_CODE", the name ApiResponse answers with.
 */
public class CmdCodeRequest {
    @Expose
    @SerializedName("CMD_CODE")
    private String cmdCode;

    public void setCmdCode(String cmdCode) {
        this.cmdCode = cmdCode;
    }
}

/*
 * Request body for one outgoing feedback message: the sender's userId, the text and a status, plus
 * the fields CmdCodeRequest adds.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A feedback message the user sends.
 */
public class NotificationUpdateRequest extends CmdCodeRequest {
    /**
     * No getters: the object is only filled through its setters and serialized.
     */
    @Expose
    @SerializedName("userId")
    private Integer userId;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("status")
    private Integer status;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}

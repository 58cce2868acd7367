/*
 * Holds one feedback message both as the API body and reply and as a row of the device's thread.
 * Gson fills or writes the four annotated fields. timeInsert is the one field without @Expose or
 * @SerializedName, so it is plain device state beside the wire fields.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A feedback message. statusSend: 0 sending, 1 sent, 2 failed. timeInsert (epoch ms) is kept only
 * on this device, to match a send result to its row.
 */
public class NotificationInsertItem {
    /**
     * Every field is boxed, so any key missing from a reply stays null rather than 0.
     */
    @Expose
    @SerializedName("userId")
    private Integer userId;
    @Expose
    @SerializedName("content")
    private String content;
    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    @Expose
    @SerializedName("timeline")
    private String timeline;
    @Expose
    @SerializedName("statusSend")
    private Integer statusSend;

    /**
     * Null until setTimeInsert is called; compare it with equals, since two boxed Longs of the
     * same value need not be the same object.
     */
    private Long timeInsert;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTimeline() {
        return timeline;
    }

    public void setTimeline(String timeline) {
        this.timeline = timeline;
    }

    public Integer getStatusSend() {
        return statusSend;
    }

    public void setStatusSend(Integer statusSend) {
        this.statusSend = statusSend;
    }

    public Long getTimeInsert() {
        return timeInsert;
    }

    public void setTimeInsert(Long timeInsert) {
        this.timeInsert = timeInsert;
    }
}

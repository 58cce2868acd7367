/*
 * Read-only view of one notification as Gson fills it; after parsing, only status can change. It
 * is Serializable, so the whole object, station code and name included, can be put in an Intent or
 * Bundle.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A notification of the list or of a push message. type: 1 warning, 0 sensor information, other
 * values admin news; status: 0 unread, 1 read.
 */
public class NotificationItem implements Serializable {
    @Expose
    @SerializedName("notificationId")
    private Integer notificationId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("content")
    private String content;
    /**
     * "HH:mm yyyy-MM-dd"
     */
    @Expose
    @SerializedName("timeline")
    private String timeline;
    /**
     * Boxed Integer: compare with equals or guard against null, since unboxing a missing type
     * throws a NullPointerException.
     */
    @Expose
    @SerializedName("type")
    private Integer type;
    /**
     * The sensor a type 0 notification is about, e.g. "air_temperature" or "precipitation".
     */
    @Expose
    @SerializedName("sensorTarget")
    private String sensorTarget;
    /**
     * Kept exactly as the server sends it; nothing here parses or checks the colour.
     */
    @Expose
    @SerializedName("color")
    private String color;
    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * stationCode and stationName have no setters and hold only what the reply carried, so they
     * may be null for notifications that are not tied to a station.
     */
    @Expose
    @SerializedName("stationCode")
    private String stationCode;
    @Expose
    @SerializedName("stationName")
    private String stationName;

    public Integer getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTimeline() {
        return timeline;
    }

    public Integer getType() {
        return type;
    }

    public String getSensorTarget() {
        return sensorTarget;
    }

    public String getColor() {
        return color;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * The only setter, and it changes this object only; the server learns of a read status through
     * a NotificationStatusRequest.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getStationCode() {
        return stationCode;
    }

    public String getStationName() {
        return stationName;
    }
}

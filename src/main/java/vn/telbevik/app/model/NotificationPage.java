/*
 * Gson-filled reply for one page of notifications, carrying the page count and the user's unread
 * total next to the page's items.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the user's notifications, newest first, with the user's unread count.
 */
public class NotificationPage {
    /**
     * An unread total, not the size of list, since a page holds read and unread items alike.
     */
    @Expose
    @SerializedName("countNotification")
    private Integer countNotification;
    @Expose
    @SerializedName("totalPage")
    private Integer totalPage;
    @Expose
    @SerializedName("list")
    private List<NotificationItem> list;

    public Integer getCountNotification() {
        return countNotification;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public List<NotificationItem> getList() {
        return list;
    }
}

/*
 * Gson-filled reply for one page of the feedback thread, pairing the page count with that page's
 * messages as NotificationInsertItem rows.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the user's feedback thread: page 1 holds the newest messages, oldest first.
 */
public class NotificationListPage {
    /**
     * Boxed; stays null if the reply lacks the key, so check it before comparing it with a page
     * index.
     */
    @Expose
    @SerializedName("totalPage")
    private Integer totalPage;
    @Expose
    @SerializedName("list")
    private List<NotificationInsertItem> list;

    public Integer getTotalPage() {
        return totalPage;
    }

    public List<NotificationInsertItem> getList() {
        return list;
    }
}

/*
 * Requests one page of a per-user list. pageSize sets the rows per page, so with pageSize 20,
 * pageIndex 2 asks for the second block of 20. All three values are boxed and are added to
 * CmdCodeRequest's fields.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One page of a user's list; pageIndex is 1-based.
 */
public class UserPageRequest extends CmdCodeRequest {
    @Expose
    @SerializedName("userId")
    private Integer userId;
    @Expose
    @SerializedName("pageIndex")
    private Integer pageIndex;
    @Expose
    @SerializedName("pageSize")
    private Integer pageSize;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}

/*
 * Gson fills currentDate from the response. The text is kept as it arrives; nothing here parses
 * it.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Time of the latest station data, "yyyy-MM-dd HH:mm:ss".
 */
public class CurrentDateItem {
    @Expose
    @SerializedName("currentDate")
    private String currentDate;

    public String getCurrentDate() {
        return currentDate;
    }
}

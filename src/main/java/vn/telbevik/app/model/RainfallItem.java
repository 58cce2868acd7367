/*
 * Gson-filled set of rain-map image addresses. There is one address for each total, and one string
 * that packs all the hourly frames.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Rain-map image addresses: 24-hour and 12-hour totals, and the hourly frames comma-separated,
 * oldest first.
 */
public class RainfallItem {
    @Expose
    @SerializedName("rain24h")
    private String rain24h;
    @Expose
    @SerializedName("rain12h")
    private String rain12h;
    /**
     * Several addresses in one string: split on commas to get the frames in order, the last being
     * the newest.
     */
    @Expose
    @SerializedName("rain1h")
    private String rain1h;

    public String getRain24h() {
        return rain24h;
    }

    public String getRain12h() {
        return rain12h;
    }

    public String getRain1h() {
        return rain1h;
    }
}

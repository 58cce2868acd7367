/*
 * Request body that names one station by its code, on top of CmdCodeRequest's fields; it is filled
 * through its one setter.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StationCodeRequest extends CmdCodeRequest {
    @Expose
    @SerializedName("stationCode")
    private String stationCode;

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }
}

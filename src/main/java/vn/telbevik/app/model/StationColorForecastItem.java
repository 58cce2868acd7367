/*
 * Gson-filled pair of station code and forecast colour. The code lets it be matched to the
 * StationItem that then holds it through setStationColorForecastItem.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Colour ("#RRGGBB") of a station's forecast rain. Serializable because StationItem carries it.
 */
public class StationColorForecastItem implements Serializable {
    @Expose
    @SerializedName("stationCode")
    private String stationCode;
    @Expose
    @SerializedName("colorForecast")
    private String colorForecast;

    public String getStationCode() {
        return stationCode;
    }

    public String getColorForecast() {
        return colorForecast;
    }
}

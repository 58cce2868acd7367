/*
 * Carries one station from the province list reply, extended on the device in two ways. First, the
 * results of two later requests are attached through setters. Second, a notification is held for
 * display. Gson fills the annotated fields, and the two nested objects have no annotations.
 * Because the class and both nested types are Serializable, the whole graph can go into an Intent.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A rain station as the province list answers it. It travels as the "item" extra, and also
 * carries a notification held for display (title, content, time, type) until the user is in.
 */
public class StationItem implements Serializable {
    @Expose
    @SerializedName("stationCode")
    private String stationCode;
    @Expose
    @SerializedName("stationName")
    private String stationName;
    @Expose
    @SerializedName("latitude")
    private String latitude;
    /**
     * The field is spelled longtitude and its getter getLongtitude, but the JSON key is
     * "longitude"; renaming the field alone does not change what Gson reads or writes.
     */
    @Expose
    @SerializedName("longitude")
    private String longtitude;
    /**
     * Rain in mm; "-1" when the station has no rain value.
     */
    @Expose
    @SerializedName("precipitation")
    private String preciptation;
    @Expose
    @SerializedName("colorMonitoring")
    private String colorMonitoring;
    /**
     * 1 when the station has a daily forecast.
     */
    @Expose
    @SerializedName("forecast")
    private Integer forecast;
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
    @SerializedName("time")
    private String time;
    @Expose
    @SerializedName("type")
    private Integer type;

    // Filled in by the later sensor and colour-forecast requests.
    private StationSensorItem stationSensorItem;
    /**
     * Both nested types implement Serializable; a field whose type does not would make serializing
     * the whole StationItem, as an Intent extra needs, throw NotSerializableException.
     */
    private StationColorForecastItem stationColorForecastItem;

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }

    /**
     * Returns the raw string; check for "-1" before parsing it as a number.
     */
    public String getPreciptation() {
        return preciptation;
    }

    public String getColorMonitoring() {
        return colorMonitoring;
    }

    /**
     * Boxed: compare with equals or guard against null, since unboxing a missing value throws.
     */
    public Integer getForecast() {
        return forecast;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public StationSensorItem getStationSensorItem() {
        return stationSensorItem;
    }

    public void setStationSensorItem(StationSensorItem stationSensorItem) {
        this.stationSensorItem = stationSensorItem;
    }

    public StationColorForecastItem getStationColorForecastItem() {
        return stationColorForecastItem;
    }

    public void setStationColorForecastItem(StationColorForecastItem stationColorForecastItem) {
        this.stationColorForecastItem = stationColorForecastItem;
    }
}

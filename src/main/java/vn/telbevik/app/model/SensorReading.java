/*
 * Gson-filled latest values of one station, with each value and the reading time kept as the
 * String the server sends. Nothing is parsed here, so callers handle the "-1" marker and any
 * non-numeric text themselves. Sensor presence is reported separately by StationSensorItem.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A station's latest readings; a sensor the station lacks reads "-1".
 */
public class SensorReading {
    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    @Expose
    @SerializedName("timeValue")
    private String timeValue;
    /**
     * Check for "-1" before parsing any of these values; ValueFormatter.appendUnit already turns
     * "-1", null or blank into the "- -" placeholder, as FormatRulesTest shows.
     */
    @Expose
    @SerializedName("precipitation")
    private String precipitation;
    @Expose
    @SerializedName("colorMonitoring")
    private String colorMonitoring;
    @Expose
    @SerializedName("waterDepth")
    private String waterDepth;
    @Expose
    @SerializedName("temperature")
    private String temperature;
    @Expose
    @SerializedName("humidity")
    private String humidity;
    @Expose
    @SerializedName("windSpeed")
    private String windSpeed;
    /**
     * A String like the rest; nothing here converts it to degrees or a compass label.
     */
    @Expose
    @SerializedName("windDirection")
    private String windDirection;
    @Expose
    @SerializedName("solarRadiation")
    private String solarRadiation;

    public String getTimeValue() {
        return timeValue;
    }

    public String getPrecipitation() {
        return precipitation;
    }

    public String getColorMonitoring() {
        return colorMonitoring;
    }

    public String getWaterDepth() {
        return waterDepth;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public String getSolarRadiation() {
        return solarRadiation;
    }
}

/*
 * Per-station sensor flags. Each SensorReading value has a flag here: solar radiation, wind
 * direction and speed, humidity, temperature and water depth. Precipitation has no flag. Gson
 * fills them, and nothing here changes them afterwards.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Which sensors a station has: 1 present, 0 absent. Serializable because StationItem carries it.
 */
public class StationSensorItem implements Serializable {
    @Expose
    @SerializedName("stationCode")
    private String stationCode;
    /**
     * Primitive int, unlike the boxed fields elsewhere, so a key absent from the reply reads as 0,
     * the same as an absent sensor.
     */
    @Expose
    @SerializedName("solarRadiationSensor")
    private int solarRadiationSensor;
    @Expose
    @SerializedName("windDirectionSensor")
    private int windDirectionSensor;
    @Expose
    @SerializedName("windSpeedSensor")
    private int windSpeedSensor;
    @Expose
    @SerializedName("humiditySensor")
    private int humiditySensor;
    @Expose
    @SerializedName("temperatureSensor")
    private int temperatureSensor;
    @Expose
    @SerializedName("waterDepthSensor")
    private int waterDepthSensor;

    public String getStationCode() {
        return stationCode;
    }

    public int getSolarRadiationSensor() {
        return solarRadiationSensor;
    }

    public int getWindDirectionSensor() {
        return windDirectionSensor;
    }

    public int getWindSpeedSensor() {
        return windSpeedSensor;
    }

    public int getHumiditySensor() {
        return humiditySensor;
    }

    public int getTemperatureSensor() {
        return temperatureSensor;
    }

    public int getWaterDepthSensor() {
        return waterDepthSensor;
    }
}

/*
 * Read-only holder that Gson fills from one forecast entry; with no setters, values are set only
 * by parsing. Numbers arrive as strings, so display code can show them as given but must parse
 * them for any arithmetic.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One day of a station's forecast.
 */
public class DailyForecast {
    /**
     * "dd/MM/yyyy"
     */
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("tempMax")
    private String tempMax;
    @Expose
    @SerializedName("tempMin")
    private String tempMin;
    @Expose
    @SerializedName("notice")
    private String notice;
    @Expose
    @SerializedName("rain")
    private String rain;
    /**
     * Rain, rain probability, humidity and wind speed are text like the temperatures. A key
     * missing from the response leaves its field null.
     */
    @Expose
    @SerializedName("rainProbability")
    private String rainProbability;
    @Expose
    @SerializedName("humidity")
    private String humidity;
    @Expose
    @SerializedName("windSpeed")
    private String windSpeed;
    /**
     * Vietnamese compass name, e.g. "Đông Bắc".
     */
    @Expose
    @SerializedName("windDirection")
    private String windDirection;
    /**
     * Picks the drawable icon_NN.
     */
    @Expose
    @SerializedName("weatherCode")
    private Integer weatherCode;

    public String getDate() {
        return date;
    }

    public String getTempMax() {
        return tempMax;
    }

    public String getTempMin() {
        return tempMin;
    }

    public String getNotice() {
        return notice;
    }

    public String getRain() {
        return rain;
    }

    public String getRainProbability() {
        return rainProbability;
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

    public Integer getWeatherCode() {
        return weatherCode;
    }
}

/*
 * Gson-filled row of the province rain list, pairing each province with its peak station rain and
 * the colour to draw it in. All four values stay Strings as the server sends them.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A province with its highest station rain and that rain's colour ("#RRGGBB").
 */
public class ProvinceColorItem {
    @Expose
    @SerializedName("provinceCode")
    private String provinceCode;
    @Expose
    @SerializedName("provinceName")
    private String provinceName;
    /**
     * A String, not a number: parse it before comparing or rounding, and expect it may not be
     * numeric.
     */
    @Expose
    @SerializedName("maxPrecipitation")
    private String maxPrecipitation;
    @Expose
    @SerializedName("color")
    private String color;

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getMaxPrecipitation() {
        return maxPrecipitation;
    }

    public String getColor() {
        return color;
    }
}

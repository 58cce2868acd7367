/*
 * Gson writes the inherited CMD_CODE and companyId together with provinceCode in one flat JSON
 * object. With Gson's default settings, a null province is left out.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A company request narrowed to one province; an empty province code means all of the company's.
 */
public class CompanyProvinceRequest extends CompanyRequest {
    @Expose
    @SerializedName("provinceCode")
    private String provinceCode;

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }
}

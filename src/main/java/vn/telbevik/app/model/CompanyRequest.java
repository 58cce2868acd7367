/*
 * Adds companyId to the command. Integer lets the id stay null, in which case Gson's default
 * settings leave it out.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CompanyRequest extends CmdCodeRequest {
    @Expose
    @SerializedName("companyId")
    private Integer companyId;

    public void setCompanyId(Integer companyId) {
        this.companyId = companyId;
    }
}

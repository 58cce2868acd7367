/*
 * Generic reply envelope that Gson fills from server JSON, with T as the payload type. It carries
 * two field sets, ERR_CODE/ERR_MSG/RESULT and Result/Message/Data, and a caller reads whichever
 * its endpoint returns. The login flow treats ERR_CODE 0 with a non-null RESULT as success.
 */
package vn.telbevik.app.common.webservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {
    @Expose
    @SerializedName("CMD_CODE")
    private String cmdCode;
    /**
     * Boxed so that a missing key stays null; callers must check for null before comparing with 0.
     */
    @Expose
    @SerializedName("ERR_CODE")
    private Integer errCode;
    @Expose
    @SerializedName("ERR_MSG")
    private String errMsg;
    @Expose
    @SerializedName("RESULT")
    private T result;
    /**
     * Gson matches keys case-sensitively, so "Result" here and "RESULT" above are separate fields.
     */
    @Expose
    @SerializedName("Result")
    private Boolean success;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Data")
    private T data;
    @Expose
    @SerializedName("total_page")
    private Integer totalPage;
    @Expose
    @SerializedName("DonVi")
    private String unit;


    public String getCmdCode() {
        return cmdCode;
    }

    public void setCmdCode(String cmdCode) {
        this.cmdCode = cmdCode;
    }

    public Integer getErrCode() {
        return errCode;
    }

    public void setErrCode(Integer errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}

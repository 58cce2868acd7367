/*
 * Holds the login answer for the signed-in account. Gson fills every field, and only the unread
 * count can change afterwards. AppTestBase puts a fresh, empty UserProfile into
 * AppData.userProfile before each test, so every getter returns null until a login fills it.
 */
package vn.telbevik.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in account as the login answers it. token goes back in the Authorization header of
 * every later request.
 */
public class UserProfile {
    /**
     * Boxed like every field here; unboxing a missing value throws, so guard against null.
     */
    @Expose
    @SerializedName("userId")
    private Integer userId;
    @Expose
    @SerializedName("companyId")
    private Integer companyId;
    @Expose
    @SerializedName("countProvince")
    private Integer countProvince;
    /**
     * Unread notifications; the top-bar badge shows it.
     */
    @Expose
    @SerializedName("countNotification")
    private Integer countNotification;
    @Expose
    @SerializedName("token")
    private String token;
    @Expose
    @SerializedName("fullName")
    private String fullName;
    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    @Expose
    @SerializedName("createDate")
    private String createDate;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("description")
    private String description;

    public Integer getUserId() {
        return userId;
    }

    public Integer getCompanyId() {
        return companyId;
    }

    public Integer getCountProvince() {
        return countProvince;
    }

    public Integer getCountNotification() {
        return countNotification;
    }

    /**
     * The only setter, so the unread count can change on the device without a new login while
     * every other field stays as the login answered it.
     */
    public void setCountNotification(Integer countNotification) {
        this.countNotification = countNotification;
    }

    public String getToken() {
        return token;
    }

    public String getFullName() {
        return fullName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getDescription() {
        return description;
    }
}

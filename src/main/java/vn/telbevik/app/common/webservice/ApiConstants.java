/*
 * Holds the server addresses and the command names the client sends. The command strings are
 * values for a request's command code; the login flow, for example, sets LOGIN with setCmdCode.
 * All such requests are posted to BASE_URL through ApiService.getContentFormServer.
 */
package vn.telbevik.app.common.webservice;

public class ApiConstants {
    public static final String AUTH_PREFIX = "oak_token ";
    /**
     * Not final, so it can be changed at runtime. It ends with a slash, which Retrofit requires of
     * a base URL and which lets the relative path "./" resolve to this address itself.
     */
    public static String BASE_URL = "http://api.service.example/api/v1/base/";
    public static String STORE_URL = "https://play.google.com/store/apps/details?id=vn.telbevik.app&hl=en";

    /**
     * Sent as the command code by MyFirebaseMessagingService's token re-login.
     */
    public static final String LOGIN = "login";
    public static final String LOGOUT = "logout";
    public static final String FORGET_PASSWORD = "forgetPassword";
    public static final String CHANGE_PASSWORD = "changePassword";

    public static final String GET_PROVINCE_BY_ACCOUNT = "getProvinceByAccount";

    public static final String GET_STATION_PRECIPITATION_BY_PROVINCE = "getStationPercipitionByProvince";
    public static final String GET_STATION_SENSOR_BY_PROVINCE = "getStationSensorByProvince";
    public static final String GET_STATION_COLOR_FORECAST_BY_PROVINCE = "getStationColorForecastByProvince";

    public static final String GET_NOTIFICATION = "getNotification";
    public static final String DELETE_NOTIFICATION = "deleteNotification";

    public static final String SEND_STATUS_NOTIFICATION = "sendStatusNotification";

    public static final String GET_STATION_MONITORING_DATA = "getStationMonitoringData";
    public static final String GET_STATION_FORECAST_DATA = "getStationForecastData";


    public static final String GET_BACKGROUND_BY_PROVINCE = "getBackgroundByProvince";
    public static final String GET_BACKGROUND_BY_STATION = "getBackgroundByStation";

    public static final String GET_IMAGE_ANALYST_RAIN = "getImageAnalystRain";
    public static final String GET_MAX_CURRENT_DATE = "getMaxCurrentDate";

    public static final String CHECK_STATUS_FEEDBACK = "checkStatusFeedback";
    public static final String GET_FEEDBACK = "getFeedback";
    public static final String SEND_FEEDBACK = "sendFeedback";

}

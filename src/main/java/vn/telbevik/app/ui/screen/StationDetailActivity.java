/*
 * Shows the details of the one station passed in the launching intent. There is a monitoring block
 * with rain, a coloured avatar and a list of sensor rows. When the station is flagged for
 * forecasts, there is also a horizontal daily forecast list with a note table. setupViews binds
 * the views and hides every section, readArguments reads the station, sets the title and decides
 * how many responses to expect, and onResume starts the network calls. Both request callbacks
 * share responseCount, requestCount and hasData to decide when to hide the loading spinner and
 * whether one error toast is due. A section becomes visible only after its response parses with
 * error code 0.
 */
package vn.telbevik.app.ui.screen;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.telbevik.app.R;
import vn.telbevik.app.common.util.CommonUtils;
import vn.telbevik.app.common.util.DateHelper;
import vn.telbevik.app.common.util.DialogUtils;
import vn.telbevik.app.common.util.ValueFormatter;
import vn.telbevik.app.common.customView.ExpandableHeightRecyclerView;
import vn.telbevik.app.common.webservice.ApiResponse;
import vn.telbevik.app.common.webservice.RetrofitHttpApi;
import vn.telbevik.app.common.webservice.ApiConstants;
import vn.telbevik.app.common.webservice.RequestBodies;
import vn.telbevik.app.config.AppConstants;
import vn.telbevik.app.model.DailyForecast;
import vn.telbevik.app.model.MenuItem2;
import vn.telbevik.app.model.SensorReading;
import vn.telbevik.app.model.StationCodeRequest;
import vn.telbevik.app.model.StationItem;
import vn.telbevik.app.ui.base.EmBaseActivity;

/**
 * titleText, showLoading, hideLoading, firstLoad, loadMode and calls are not declared here and are
 * inherited through EmBaseActivity.
 */
public class StationDetailActivity extends EmBaseActivity {
    // region Main
    @BindView(R.id.tv_note)
    TextView tvNote;
    @BindView(R.id.tl_note)
    TableLayout tlNote;
    @BindView(R.id.rl_sensor)
    RelativeLayout rlSensor;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_rain)
    TextView tvRain;
    @BindView(R.id.tv_time_rain)
    TextView tvTimeRain;
    @BindView(R.id.tv_title_monitoring)
    TextView tvTitleMonitoring;
    @BindView(R.id.rc_list_sensor)
    ExpandableHeightRecyclerView recyclerViewSensor;
    @BindView(R.id.tv_time_value)
    TextView tvTimeValue;
    @BindView(R.id.tv_title_forecast)
    TextView tvTitleForecast;
    @BindView(R.id.rc_forecast)
    RecyclerView recyclerViewForeCast;
    // endregion

    // region properties
    StationItem station;
    /**
     * Backed by sensorItems, which showMonitoringData clears and refills in place before notifying
     * this same adapter.
     */
    SensorAdapter sensorAdapter;
    /**
     * Number of responses to wait for before hiding loading and toasting: 2 when both requests
     * run, else 1.
     */
    int requestCount = 0;
    /**
     * Counts finished requests, success or failure, across both callbacks and is never reset. On a
     * later resume with requestCount 2 it goes from 2 to 3, so the >= check still hides loading
     * but every == toast check stays false.
     */
    int responseCount = 0;
    /**
     * Set once either section shows data; after that no error toast appears, so a failed forecast
     * following good monitoring data stays silent.
     */
    boolean hasData = false;
    /**
     * Handed to SensorAdapter in setupAdapter and refilled in place by showMonitoringData.
     */
    ArrayList<MenuItem2> sensorItems = new ArrayList<>();
    // endregion

    // region override methods
    @Override
    protected int getLayoutId() {
        return R.layout.activity_station_detail_new;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // Must run before readArguments, because setupAdapter touches recyclerViewSensor.
        ButterKnife.bind(this);

        // The VERTICAL decoration draws dividers between the stacked sensor rows; the forecast
        // list below gets a HORIZONTAL one, drawn between side-by-side items.
        DividerItemDecoration horizontalDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable horizontalDivider = ContextCompat.getDrawable(getBaseContext(), R.drawable.my_custom_divider);
        horizontalDecoration.setDrawable(horizontalDivider);
        recyclerViewSensor.addItemDecoration(horizontalDecoration);

        DividerItemDecoration verticalDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        Drawable verticalDivider = ContextCompat.getDrawable(getBaseContext(), R.drawable.my_custom_divider_horizal);
        verticalDecoration.setDrawable(verticalDivider);
        recyclerViewForeCast.addItemDecoration(verticalDecoration);

        // Every section starts hidden; showMonitoringData and showForecastData reveal only the
        // parts whose data arrived.
        tvTitleMonitoring.setVisibility(View.GONE);
        rlSensor.setVisibility(View.GONE);
        tvTimeValue.setVisibility(View.GONE);

        tvTitleForecast.setVisibility(View.GONE);
        recyclerViewForeCast.setVisibility(View.GONE);
        tlNote.setVisibility(View.GONE);
        tvNote.setVisibility(View.GONE);
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        // A missing extra leaves station null, so the title is not set, requestCount stays 0 and
        // both load methods return at once.
        station = (StationItem) getIntent().getSerializableExtra(AppConstants.KEY_ITEM);
        if (station != null) {
            titleText.setText(station.getStationName());

            // The null check comes first because comparing the Integer with 1 unboxes it and would
            // throw on null.
            if (station.getForecast() != null && station.getForecast() == 1) {
                requestCount = 2; // monitoring and forecast requests
            } else {
                requestCount = 1; // monitoring request only
            }
        }

        // Runs even without a station, so the adapter is attached before any response can arrive.
        setupAdapter();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // First load waits 400 ms, then shows loading and fetches both sections with loadMode 1.
        // Later resumes refresh only the monitoring data with loadMode 2, which skips the spinner
        // and all monitoring toasts.
        if (firstLoad) {
            firstLoad = false;
            // The Handler is created here on the thread running onResume, so the delayed runnable
            // starts its requests on that same thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMode = 1;
                    loadMonitoringData();
                    // The forecast is fetched only when readArguments set requestCount to 2.
                    if (requestCount > 1)
                        loadForecastData();
                }
            }, 400L);
        } else {
            loadMode = 2;
            loadMonitoringData();
        }
    }
    // endregion

    // region private methods
    private void setupAdapter() {
        sensorAdapter = new SensorAdapter(getApplicationContext(), sensorItems);
        recyclerViewSensor.setAdapter(sensorAdapter);
        recyclerViewSensor.setExpanded(true);
    }

    /**
     * A null reading changes nothing. Otherwise the monitoring header and rain block become
     * visible and hasData is set, even if every sensor row is later filtered out.
     */
    private void showMonitoringData(SensorReading sensorReading) {
        if (sensorReading != null) {
            hasData = true;
            rlSensor.setVisibility(View.VISIBLE);
            tvTitleMonitoring.setVisibility(View.VISIBLE);

            tvTimeRain.setText(getRainUpdateText(DateHelper.toHourMinuteDayMonthStrict(sensorReading.getTimeValue())));
            // Every "mm" is removed from the appendUnit result, so tvRain shows the formatted
            // value without that unit text.
            tvRain.setText(ValueFormatter.appendUnit(sensorReading.getPrecipitation(), "mm").replace("mm", ""));

            // Color.parseColor throws IllegalArgumentException on a string it can't read, such as
            // one missing the leading "#". The avatar then keeps its colour.
            if (!CommonUtils.isEmpty(sensorReading.getColorMonitoring())) {
                try {
                    ivAvatar.setColorFilter(Color.parseColor(sensorReading.getColorMonitoring()));
                } catch (IllegalArgumentException e) {
                }
            }

            // Cleared first so that a refresh on resume replaces the previous rows instead of
            // appending to them.
            sensorItems.clear();
            // Each sensor gets a row unless the server sent exactly the string "-1" for it. For
            // example, temperature "-1" drops the row, while temperature null keeps it and passes
            // null to appendUnit.
            if (sensorReading.getWaterDepth() == null || !sensorReading.getWaterDepth().equals("-1")) {
                sensorItems.add(createSensorItem(R.drawable.icon_muc_nuoc_to, getString(R.string.water_depth), ValueFormatter.appendUnit(sensorReading.getWaterDepth(), "m")));
            }

            if (sensorReading.getTemperature() == null || !sensorReading.getTemperature().equals("-1")) {
                sensorItems.add(createSensorItem(R.drawable.icon_nhiet_do_to, getString(R.string.temperature), ValueFormatter.appendUnit(sensorReading.getTemperature(), "℃")));
            }

            if (sensorReading.getHumidity() == null || !sensorReading.getHumidity().equals("-1")) {
                sensorItems.add(createSensorItem(R.drawable.icon_do_am_to, getString(R.string.humidity), ValueFormatter.appendUnit(sensorReading.getHumidity(), "%")));
            }

            if (sensorReading.getWindSpeed() == null || !sensorReading.getWindSpeed().equals("-1")) {
                sensorItems.add(createSensorItem(R.drawable.icon_gio_to, getString(R.string.wind_speed), ValueFormatter.appendUnit(sensorReading.getWindSpeed(), "km/h")));
            }

            if (sensorReading.getWindDirection() == null || !sensorReading.getWindDirection().equals("-1")) {
                // Wind direction is shown as sent, with no unit, or as "- -" when null or empty.
                sensorItems.add(createSensorItem(R.drawable.icon_huong_gio_to, getString(R.string.wind_direction), CommonUtils.isEmpty(sensorReading.getWindDirection()) ? "- -" : sensorReading.getWindDirection()));
            }

            if (sensorReading.getSolarRadiation() == null || !sensorReading.getSolarRadiation().equals("-1")) {
                sensorItems.add(createSensorItem(R.drawable.icon_uv_to, getString(R.string.solar_radiation), ValueFormatter.appendUnit(sensorReading.getSolarRadiation(), "W/m2")));
            }

            // The updated-at line is shown only when at least one sensor row exists, and it is not
            // hidden again if a later refresh yields none.
            if (sensorItems.size() > 0) {
                tvTimeValue.setVisibility(View.VISIBLE);
                tvTimeValue.setText(getUpdatedAtText(DateHelper.toTimeDmy(sensorReading.getTimeValue())));
            }

            // The whole list is redrawn because rows may have been added or removed since the last
            // reading.
            sensorAdapter.notifyDataSetChanged();
            recyclerViewSensor.setExpanded(true);
        }
    }

    private MenuItem2 createSensorItem(int iconId, String title, String value) {
        MenuItem2 menuItem = new MenuItem2();
        menuItem.setIcon(iconId);
        menuItem.setTitle(title);
        menuItem.setValue(value);
        return menuItem;
    }

    /**
     * A null or empty list leaves the forecast section hidden and raises no toast. Otherwise a new
     * adapter is built on each call, and the note table is shown together with the list.
     */
    private void showForecastData(ArrayList<DailyForecast> forecastList) {
        if (forecastList != null && forecastList.size() > 0) {
            hasData = true;
            tvTitleForecast.setVisibility(View.VISIBLE);
            StationDetailForecastAdapter adapter = new StationDetailForecastAdapter(getApplicationContext(), forecastList);
            recyclerViewForeCast.setVisibility(View.VISIBLE);
            tlNote.setVisibility(View.VISIBLE);
            tvNote.setVisibility(View.VISIBLE);
            recyclerViewForeCast.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
    // endregion

    // region webservice methods
    private void loadMonitoringData() {
        // loadMonitoringData sends "getStationMonitoringData"; loadForecastData sends
        // "getStationForecastData".
        if (station == null) return;

        // The request body carries only the command code and the station code.
        StationCodeRequest param = new StationCodeRequest();
        param.setCmdCode(ApiConstants.GET_STATION_MONITORING_DATA);
        param.setStationCode(station.getStationCode());

        if (loadMode == 1) showLoading();

        // The shared RetrofitHttpApi instance is reset and pointed at BASE_URL before
        // getApiService is read, so this call is built against that host.
        RetrofitHttpApi.INSTANCE.reset();
        RetrofitHttpApi.INSTANCE.setHostUrl(ApiConstants.BASE_URL);

        Call<ResponseBody> call = RetrofitHttpApi.INSTANCE.getApiService().getContentFormServer(RequestBodies.toRequestBody(param));
        calls.add(call);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Counted before anything else, so a body that fails to read or parse still counts
                // toward hiding the spinner.
                responseCount++;
                try {
                    // With requestCount 2, the first response leaves the spinner up (1 < 2) and
                    // the second hides it; with requestCount 1, the only response hides it.
                    if (responseCount >= requestCount) hideLoading();

                    String strResult = "";
                    try {
                        // A null body throws here, and the catch absorbs it. strResult then stays
                        // empty, which leads to the generic response-error toast below.
                        strResult = response.body().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(strResult)) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        Type type = new TypeToken<ApiResponse<SensorReading>>() {
                        }.getType();
                        ApiResponse<SensorReading> responseBody = null;
                        try {
                            // Only NumberFormatException is caught here, and it leaves
                            // responseBody null. A JsonParseException reaches the outer catch and
                            // the parse-error toast instead.
                            responseBody = gson.fromJson(strResult, type);
                        } catch (NumberFormatException ignored) {
                        }

                        // Each failure branch toasts only when this is the last expected response,
                        // no section has shown data and this is not a loadMode 2 refresh. For
                        // example, with requestCount 2, a monitoring error that arrives first
                        // stays silent and the forecast response decides.
                        if (responseBody == null || responseBody.getErrCode() == null) {
                            if (responseCount == requestCount && !hasData && loadMode != 2)
                                DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                        } else if (responseBody.getErrCode() != 0) {
                            if (responseCount == requestCount && !hasData && loadMode != 2)
                                DialogUtils.showToast(getApplicationContext(), responseBody.getErrMsg());
                        } else {
                            if (responseBody.getResult() == null) {
                                if (responseCount == requestCount && !hasData && loadMode != 2)
                                    DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                            } else {
                                SensorReading result = responseBody.getResult();
                                showMonitoringData(result);
                            }
                        }
                    } else {
                        if (responseCount == requestCount && !hasData && loadMode != 2)
                            DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                    }

                } catch (JsonParseException ex) {
                    if (responseCount == requestCount && !hasData && loadMode != 2)
                        DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_parse_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    // Failures are counted the same way as responses, so a network error still
                    // lets the spinner close once every expected call has ended.
                    responseCount++;
                    if (responseCount >= requestCount) hideLoading();

                    if (responseCount == requestCount && !hasData && loadMode != 2)
                        DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_error));

                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Follows the same flow as loadMonitoringData, but parses a list of DailyForecast and passes
     * it to showForecastData.
     */
    private void loadForecastData() {
        if (station == null) return;

        StationCodeRequest param = new StationCodeRequest();
        param.setCmdCode(ApiConstants.GET_STATION_FORECAST_DATA);
        param.setStationCode(station.getStationCode());

        // Only called on first load, so the spinner always shows. The toast checks here omit
        // loadMode for the same reason.
        showLoading();

        RetrofitHttpApi.INSTANCE.reset();
        RetrofitHttpApi.INSTANCE.setHostUrl(ApiConstants.BASE_URL);

        Call<ResponseBody> call = RetrofitHttpApi.INSTANCE.getApiService().getContentFormServer(RequestBodies.toRequestBody(param));
        calls.add(call);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                responseCount++;

                try {
                    // Shares responseCount with the monitoring callback, so whichever of the two
                    // requests finishes last hides the spinner.
                    if (responseCount >= requestCount) hideLoading();

                    String strResult = "";

                    try {
                        strResult = response.body().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(strResult)) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        Type type = new TypeToken<ApiResponse<ArrayList<DailyForecast>>>() {
                        }.getType();
                        ApiResponse<ArrayList<DailyForecast>> responseBody = null;
                        try {
                            responseBody = gson.fromJson(strResult, type);
                        } catch (NumberFormatException ignored) {
                        }

                        if (responseBody == null || responseBody.getErrCode() == null) {
                            if (responseCount == requestCount && !hasData)
                                DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                        } else if (responseBody.getErrCode() != 0) {
                            if (responseCount == requestCount && !hasData)
                                DialogUtils.showToast(getApplicationContext(), responseBody.getErrMsg());
                        } else {
                            if (responseBody.getResult() == null) {
                                if (responseCount == requestCount && !hasData)
                                    DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));

                            } else {
                                ArrayList<DailyForecast> result = responseBody.getResult();
                                // An empty list reaches showForecastData, which shows nothing, and
                                // no toast is raised for it.
                                showForecastData(result);
                            }
                        }
                    } else {
                        if (responseCount == requestCount && !hasData)
                            DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                    }

                } catch (JsonParseException ex) {
                    if (responseCount == requestCount && !hasData)
                        DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_parse_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    responseCount++;
                    // Counts this failure toward the same total, so a failed forecast can still be
                    // the response that closes the spinner.
                    if (responseCount >= requestCount) hideLoading();

                    if (responseCount == requestCount && !hasData)
                        DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_error));

                } catch (Exception ignored) {
                }
            }
        });
    }
    // endregion
}

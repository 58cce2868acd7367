/*
 * Shows the company's provinces in a searchable list and opens the station list for the tapped
 * one. Each load, started from onResume or a pull, goes through loadCities, which first fires
 * loadMaxDate to refresh the update-time label and then requests the province list; the two
 * requests run at the same time and finish in separate callbacks. loadMode, set just before each
 * loadCities call, chooses which indicator shows (shimmer, swipe spinner or none) and whether
 * errors raise toasts. cities is the list the adapter was built with, so it is cleared and
 * refilled in place rather than reassigned.
 */
package vn.telbevik.app.ui.screen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.telbevik.app.R;
import vn.telbevik.app.common.util.ColorUtils;
import vn.telbevik.app.common.util.DateHelper;
import vn.telbevik.app.common.util.DialogUtils;
import vn.telbevik.app.common.webservice.ApiConstants;
import vn.telbevik.app.common.webservice.ApiResponse;
import vn.telbevik.app.common.webservice.RequestBodies;
import vn.telbevik.app.common.webservice.RetrofitHttpApi;
import vn.telbevik.app.config.AppConstants;
import vn.telbevik.app.config.AppData;
import vn.telbevik.app.model.CompanyProvinceRequest;
import vn.telbevik.app.model.CompanyRequest;
import vn.telbevik.app.model.CurrentDateItem;
import vn.telbevik.app.model.ProvinceColorItem;
import vn.telbevik.app.ui.base.EmBaseActivity;

public class CityListActivity extends EmBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.shimmer_view_container)
    ShimmerFrameLayout shimmerViewContainer;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rc_list)
    RecyclerView recyclerView;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.search_view)
    SearchView searchView;

    /**
     * Built once in setupAdapter. It is null until then, which is why the search listener checks
     * it before filtering.
     */
    CityAdapter adapter;
    /**
     * Backing list handed to the adapter. Changes must modify this same list and then notify the
     * adapter, or the rows go stale.
     */
    ArrayList<ProvinceColorItem> cities = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_list;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        // Fills the @BindView fields. Every view access below depends on this binding.
        ButterKnife.bind(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Reaches into the SearchView's inner text field and plate through the appcompat ids to
        // set text colours and a 14sp size, and to make both backgrounds transparent.
        EditText searchEditText = (EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.text_color));
        searchEditText.setHintTextColor(getResources().getColor(R.color.text_hint_color));
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        searchEditText.setBackgroundColor(ColorUtils.getColor(getApplicationContext(), R.color.transparent));
        searchView.findViewById(android.support.v7.appcompat.R.id.search_plate).setBackgroundColor(ColorUtils.getColor(getApplicationContext(), R.color.transparent));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query){
                // Returning false leaves submit handling to SearchView, since filtering already
                // runs on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText){
                // Filters on every keystroke. The null checks cover text changes that arrive
                // before setupAdapter has run.
                if(adapter != null && adapter.getFilter() != null)
                    adapter.getFilter().filter(newText);
                return false;
            }
        });
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Vertical list dividers use the custom divider drawable instead of the default one.
        itemDecoration.setDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.my_custom_divider));
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        titleText.setText(R.string.city_list);
        // The label starts from getRainUpdateText with no time. loadMaxDate replaces it once its
        // reply arrives.
        tvTime.setText(getRainUpdateText(""));
        // The adapter must exist before the first load, because the success path in loadCities
        // calls adapter.notifyDataSetChanged without a null check.
        setupAdapter();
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
        // Drops focus from the search field so it does not hold focus when the screen comes back.
        searchView.setFocusable(false);
        searchView.clearFocus();
        // The first resume loads with shimmer after a 300 ms delay. Later resumes reload silently
        // with loadMode 2, so errors raise no toast.
        if(firstLoad){
            firstLoad = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMode = 1;
                    loadCities();
                }
            }, 300);
        }else{
            loadMode = 2;
            loadCities();
        }
    }

    @Override
    public void onRefresh() {
        // loadMode 0 makes loadCities show the swipe spinner instead of shimmer, and keeps error
        // toasts on.
        loadMode = 0;
        // Clears the shimmer and resets loading before loadCities turns the swipe spinner on.
        hideShimmer();
        loadCities();
    }

    private void setupAdapter(){
        adapter = new CityAdapter(getApplicationContext(), cities);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reads the clicked row from the adapter's own list, not from cities. A position
                // past the end of that list is ignored.
                ArrayList<ProvinceColorItem> list = adapter.getCities();
                if(list == null || position >= list.size())
                    return;
                ProvinceColorItem city = list.get(position);

                Intent intent = new Intent(getApplicationContext(), StationListActivity.class);
                // StationListActivity receives the province code under KEY_PARAM and the province
                // name under KEY_TITLE.
                intent.putExtra(AppConstants.KEY_PARAM, city.getProvinceCode());
                intent.putExtra(AppConstants.KEY_TITLE, city.getProvinceName());
                startActivity(intent);
            }
        });
    }

    private void clearCities() {
        // Clears in place so the adapter, which shares this list, sees the change once it is
        // notified.
        cities.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns off both indicators and clears loading. Every province response and failure calls this
     * first.
     */
    private void hideShimmer() {
        loading = false;
        shimmerViewContainer.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    private void showShimmer(){
        // Shows only the shimmer, with the swipe spinner forced off.
        loading = true;
        shimmerViewContainer.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
    }

    private void showRefreshing(){
        // Shows only the swipe spinner, with the shimmer hidden.
        loading = true;
        shimmerViewContainer.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(true);
    }

    // loadMode: 1 = first load with shimmer, 0 = pull to refresh, 2 = silent reload without toasts
    private void loadCities(){
        // Runs in every mode, silent reloads included, so the time label is refreshed alongside
        // the list.
        loadMaxDate();
        // Mode 2 matches neither branch, so the current indicators are left as they are.
        if(loadMode == 1)
            showShimmer();
        else if(loadMode == 0)
            showRefreshing();
        CompanyRequest body = new CompanyRequest();
        body.setCmdCode(ApiConstants.GET_PROVINCE_BY_ACCOUNT);
        // The request is scoped to the logged-in user's company, so AppData.userProfile must
        // already be set when this screen loads.
        body.setCompanyId(AppData.userProfile.getCompanyId());
        // Each request here resets the shared client and sets the host again before fetching the
        // service used for the call.
        RetrofitHttpApi.INSTANCE.reset();
        RetrofitHttpApi.INSTANCE.setHostUrl(ApiConstants.BASE_URL);
        Call<ResponseBody> call = RetrofitHttpApi.INSTANCE.getApiService().getContentFormServer(RequestBodies.toRequestBody(body));
        // The call is recorded in calls together with the date request started above.
        calls.add(call);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Hiding first means every outcome below, a parse error included, ends with
                    // both indicators off.
                    hideShimmer();
                    String responseString = "";
                    try {
                        // Retrofit gives a null body for non-2xx responses. The exception is
                        // caught here, responseString stays empty, and the generic error toast
                        // follows.
                        responseString = response.body().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(responseString)) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        // The TypeToken keeps the generic type, so result is read as an ArrayList
                        // of ProvinceColorItem.
                        ApiResponse<ArrayList<ProvinceColorItem>> res = gson.fromJson(responseString, new TypeToken<ApiResponse<ArrayList<ProvinceColorItem>>>(){}.getType());
                        // A reply without errCode is treated as malformed, just like an empty
                        // body.
                        if(res != null && res.getErrCode() != null){
                            if(res.getErrCode() != 0){
                                // loadMode 2 is the silent reload, so server errors are not
                                // shown.
                                if(loadMode != 2)
                                    DialogUtils.showToast(getApplicationContext(), res.getErrMsg());
                            }else if(res.getResult() == null){
                                if(loadMode != 2)
                                    DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                            }else {
                                // Rows are replaced only on success. On any error the previous
                                // list stays on screen.
                                clearCities();
                                cities.addAll(res.getResult());
                                adapter.notifyDataSetChanged();
                            }
                        }else{
                            if(loadMode != 2)
                                DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                        }
                    } else {
                        if(loadMode != 2)
                            DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_response_error));
                    }
                } catch (JsonParseException e) {
                    if(loadMode != 2)
                        DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_parse_error));
                }
            }
            
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    // A network failure also hides the indicators, and it toasts unless the load
                    // is a silent reload.
                    hideShimmer();
                    if(loadMode != 2)
                        DialogUtils.showToast(getApplicationContext(), getString(R.string.msg_http_error));
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Asks for the company's latest data time and shows it only when it falls on today. Every
     * error or failure leaves the label unchanged, with no toast and no indicator.
     */
    private void loadMaxDate(){
        CompanyProvinceRequest body = new CompanyProvinceRequest();
        body.setCmdCode(ApiConstants.GET_MAX_CURRENT_DATE);
        body.setCompanyId(AppData.userProfile.getCompanyId());
        body.setProvinceCode("");
        RetrofitHttpApi.INSTANCE.reset();
        RetrofitHttpApi.INSTANCE.setHostUrl(ApiConstants.BASE_URL);
        Call<ResponseBody> call = RetrofitHttpApi.INSTANCE.getApiService().getContentFormServer(RequestBodies.toRequestBody(body));
        calls.add(call);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String responseString = "";
                    try {
                        responseString = response.body().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(responseString)) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        ApiResponse<CurrentDateItem> res = gson.fromJson(responseString, new TypeToken<ApiResponse<CurrentDateItem>>(){}.getType());
                        if(res != null && res.getErrCode() != null){
                            if(res.getErrCode() == 0){
                                if(res.getResult() != null){
                                    CurrentDateItem item = res.getResult();
                                    // tvTime is checked because the reply can arrive after the
                                    // views are unbound.
                                    if(item != null && tvTime != null){
                                        // A time from today is shown as hour, minute, day and
                                        // month. Any other day sets the label back to the form
                                        // with no time.
                                        if(DateHelper.isTodayDate(DateHelper.parseIsoDateTime(item.getCurrentDate()))){
                                            tvTime.setText(getRainUpdateText(DateHelper.toHourMinuteDayMonthStrict(item.getCurrentDate())));
                                        }else{
                                            tvTime.setText(getRainUpdateText(""));
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JsonParseException e) {}
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

}

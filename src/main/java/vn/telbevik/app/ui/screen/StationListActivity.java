/*
 * Shows the stations of one province as a searchable list and as markers on a map, and keeps both
 * in step with the server. setupViews binds the views, then readArguments takes the title and
 * province code from the intent and creates the list adapter. The first onResume starts the map
 * and a shimmer-backed load after short delays, and later resumes reload silently. Each station
 * load replaces or merges the shared stations list, draws markers once a map exists, and starts
 * two follow-up requests whose sensor and colour-forecast results are attached to stations by
 * station code. A full-map toggle hides the list and its header, and back leaves that mode before
 * leaving the screen.
 */
package vn.telbevik.app.ui.screen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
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
import vn.telbevik.app.common.customView.AssetTileProvider;
import vn.telbevik.app.common.customView.KeyboardVisibilityListener;
import vn.telbevik.app.common.util.ColorUtils;
import vn.telbevik.app.common.util.CommonUtils;
import vn.telbevik.app.common.util.DateHelper;
import vn.telbevik.app.common.util.DialogUtils;
import vn.telbevik.app.common.util.ValueFormatter;
import vn.telbevik.app.common.webservice.ApiConstants;
import vn.telbevik.app.common.webservice.ApiResponse;
import vn.telbevik.app.common.webservice.RequestBodies;
import vn.telbevik.app.common.webservice.RetrofitHttpApi;
import vn.telbevik.app.config.AppConstants;
import vn.telbevik.app.config.AppData;
import vn.telbevik.app.model.CompanyProvinceRequest;
import vn.telbevik.app.model.CurrentDateItem;
import vn.telbevik.app.model.StationColorForecastItem;
import vn.telbevik.app.model.StationItem;
import vn.telbevik.app.model.StationSensorItem;
import vn.telbevik.app.ui.base.EmBaseActivity;

/**
 * The activity is its own listener for pull-to-refresh, map readiness, marker taps and info-window
 * clicks. The two info-window callbacks are empty, so only refresh and marker taps have any
 * effect.
 */
public class StationListActivity extends EmBaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnInfoWindowLongClickListener,
        GoogleMap.OnMarkerClickListener,
        OnMapReadyCallback {
    /**
     * Bound by ButterKnife in setupViews, so these views are only usable after setupViews has run.
     */
    @BindView(R.id.rl_contnent)
    RelativeLayout rlContnent;
    @BindView(R.id.ll_content_list_station)
    LinearLayout llContentListStation;
    @BindView(R.id.rl_main_list_station)
    RelativeLayout rlMainListStation;
    @BindView(R.id.rl_map)
    RelativeLayout rlMap;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.shimmer_view_container)
    ShimmerFrameLayout shimmerViewContainer;
    @BindView(R.id.rc_list)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.iv_show_full)
    ImageView ivShowFullMap;
    /**
     * Left paddings captured in readArguments. exitFullMap restores both sides from these left values,
     * because enterFullMap zeroes them.
     */
    int contentPaddingLeft;
    int mainPaddingLeft;

    /**
     * Toggles on isFullMap, the same flag onBackPressed reads, so the icon and the back key always
     * agree on which mode is active.
     */
    @OnClick(R.id.iv_show_full)
    public void onShowFullMap() {
        if (isFullMap) {
            exitFullMap();
        } else {
            enterFullMap();
        }
    }

    /**
     * Null until onMapReady runs. Every method that touches the map checks it, so marker work
     * attempted before the map exists is skipped, and onMapReady later redoes it for whatever
     * stations are already loaded.
     */
    private GoogleMap googleMap;
    private int mapType = GoogleMap.MAP_TYPE_NORMAL;

    /**
     * Created once in setupAdapter. Loads then notify this adapter rather than replacing it.
     */
    StationAdapter adapter;
    /**
     * Sent as the province code in all four requests. It is null if the intent carried no
     * KEY_PARAM extra.
     */
    String provinceKey = "";
    /**
     * Never reassigned. Loads clear and refill it in place, and the sensor and forecast updates
     * search it by station code, using its indexes for the adapter's item notifications.
     */
    ArrayList<StationItem> stations = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_station_by_province;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // Reaches into the SearchView's internal text field and plate by their framework ids so
        // the text style and background can be changed.
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.text_color));
        searchEditText.setHintTextColor(getResources().getColor(R.color.text_hint_color));
        searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        View searchPlateView = searchView.findViewById(R.id.search_plate);
        // A transparent plate drops the default background drawn under the search field.
        searchPlateView.setBackgroundColor(ColorUtils.getColor(getApplicationContext(), R.color.transparent));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView itself. Filtering
                // already happens on every keystroke in onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The adapter can still be null here if text arrives before setupAdapter has run
                // in readArguments.
                if (adapter != null && adapter.getFilter() != null) {
                    adapter.getFilter().filter(newText);
                }
                return false;
            }
        });

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getBaseContext(),
                R.drawable.my_custom_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Detects the soft keyboard from size changes of base_main_layout measured against the
        // screen height.
        KeyboardVisibilityListener keyboardVisibility = new KeyboardVisibilityListener(findViewById(R.id.base_main_layout),
                CommonUtils.getScreenHeight(this));
        keyboardVisibility.addListener(new KeyboardVisibilityListener.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // The map area is gone while the keyboard is up and comes back when it hides.
                rlMap.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                rlMap.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void readArguments(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra(AppConstants.KEY_TITLE);
        // Read before setupAdapter and before any load, because every request sends this value.
        provinceKey = getIntent().getStringExtra(AppConstants.KEY_PARAM);
        titleText.setText(title);
        // Shows the label with an empty date until loadMaxCurrentDate answers with the real one.
        tvTime.setText(getRainUpdateText(""));
        // Captured here, before any full-map toggle can zero the paddings, so exitFullMap has the
        // layout's own values to restore.
        contentPaddingLeft = llContentListStation.getPaddingLeft();
        mainPaddingLeft = rlMainListStation.getPaddingLeft();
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
        // Focus is dropped from the search box on every resume.
        searchView.setFocusable(false);
        searchView.clearFocus();
        // firstLoad is cleared here, so the delayed map setup and the first shimmer load are
        // scheduled once only. Every later resume takes the silent path instead.
        if (firstLoad) {
            firstLoad = false;
            // The map fragment is attached 400 ms after the first resume. Its onMapReady can come
            // before or after the station response, and both orders end with markers drawn.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initMapFragment();
                }
            }, 400);
            // Posted 200 ms after the map setup. A response that arrives before the map is ready
            // fills the list only, because addStationMarkers and addIslandMarkers return at once
            // while googleMap is null.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMode = 1;
                    loadStations();
                }
            }, 600);
        } else {
            // Mode 2 shows no loading indicator and no error toasts, and it merges the new list
            // into the old one instead of redrawing.
            loadMode = 2;
            loadStations();
        }
    }

    boolean isFullMap = false;

    @Override
    public void onBackPressed() {
        // In full-map mode, back restores the list layout and stays on this screen.
        if (isFullMap) {
            exitFullMap();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRefresh() {
        // hideLoading stops any shimmer still running, and loadStations then shows only the swipe
        // spinner for mode 0.
        loadMode = 0;
        hideLoading();
        loadStations();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onInfoWindowLongClick(Marker marker) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before setupBaseMap and the marker methods run, because each of them
        // returns early while googleMap is null.
        this.googleMap = googleMap;
        setupBaseMap();
        // setupBaseMap switched the map type to NONE when it added the tile overlay. Setting
        // NORMAL afterwards draws the platform map again, and the overlay stays on top of it.
        mapType = GoogleMap.MAP_TYPE_NORMAL;
        this.googleMap.setMapType(mapType);
        this.googleMap.setMapType(mapType);
        this.googleMap.getUiSettings().setMapToolbarEnabled(false);
        this.googleMap.getUiSettings().setZoomControlsEnabled(false);
        this.googleMap.getUiSettings().setCompassEnabled(true);
        this.googleMap.setOnMarkerClickListener(this);
        this.googleMap.setOnInfoWindowClickListener(this);
        this.googleMap.setOnInfoWindowLongClickListener(this);
        // Starts at zoom 5 over the AppData position. The camera only fits the stations once
        // addStationMarkers runs with a map present, here for stations that came before the map.
        LatLng latLng = new LatLng(AppData.latitude, AppData.longitude);
        moveCameraToZoom(latLng, 5.0f);
        // Islands and stations are both drawn here for a map that became ready after stations
        // loaded. If the map came first, the station response clears it and draws them again, so
        // no markers are duplicated.
        addIslandMarkers();
        addStationMarkers();
    }

    /**
     * Adds the tile overlay served from the app's assets, then recentres on the AppData position
     * at whatever zoom the camera already has.
     */
    private void setupBaseMap() {
        if (googleMap != null) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
            googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(new AssetTileProvider(getResources().getAssets())));
            LatLng latLng = new LatLng(AppData.latitude, AppData.longitude);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, googleMap.getCameraPosition().zoom);
            googleMap.moveCamera(cameraUpdate);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Island markers carry no tag, so the cast gives null and openStationDetail ignores the
        // tap.
        if (marker != null) {
            StationItem stationItem = (StationItem) marker.getTag();
            openStationDetail(stationItem);
        }
        // Returning true consumes the tap, so the map neither opens the default info window nor
        // moves the camera to the marker.
        return true;
    }

    View mapFragmentView;

    /**
     * Looks up the map fragment declared in the layout. getMapAsync later calls back onMapReady on
     * this activity.
     */
    private void initMapFragment() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapview);
        mapFragment.getMapAsync(StationListActivity.this);
        mapFragmentView = mapFragment.getView();
    }

    /**
     * Clears the loading flag and removes both the shimmer and the swipe spinner. Both response
     * paths call it first.
     */
    public void hideLoading() {
        loading = false;
        shimmerViewContainer.stopShimmer();
        shimmerViewContainer.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The swipe spinner is switched off here, so a first load shows only the shimmer.
     */
    public void showLoading() {
        loading = true;
        shimmerViewContainer.setVisibility(View.VISIBLE);
        shimmerViewContainer.startShimmer();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Used for pull-to-refresh: the shimmer is hidden and only the swipe spinner runs.
     */
    private void showRefreshing() {
        loading = true;
        shimmerViewContainer.stopShimmer();
        shimmerViewContainer.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(true);
    }

    private void exitFullMap() {
        isFullMap = false;
        ivShowFullMap.setImageResource(R.drawable.ic_full_screen);
        // The left padding is applied to both sides, since enterFullMap zeroed the right padding
        // too and it was never captured.
        llContentListStation.setPadding(contentPaddingLeft, 0, contentPaddingLeft, 0);
        rlMainListStation.setPadding(mainPaddingLeft, 0, mainPaddingLeft, 0);
        tabTopView.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);
        tvTime.setVisibility(View.VISIBLE);
        rlContnent.setVisibility(View.VISIBLE);
    }

    private void enterFullMap() {
        isFullMap = true;
        ivShowFullMap.setImageResource(R.drawable.ic_small_screen);
        // Zero padding lets the map fill the whole width while the search, time label, list
        // content and top tab are gone. rlMap itself stays visible.
        llContentListStation.setPadding(0, 0, 0, 0);
        rlMainListStation.setPadding(0, 0, 0, 0);
        searchView.setVisibility(View.GONE);
        tvTime.setVisibility(View.GONE);
        rlContnent.setVisibility(View.GONE);
        tabTopView.setVisibility(View.GONE);
    }

    /**
     * Draws two fixed island labels at positions built from the AppData.Region constants, pairing
     * NORTH_LAT with EAST_LNG and SOUTH_LAT with WEST_LNG. The markers have empty titles and no
     * tag.
     */
    private void addIslandMarkers() {
        if (googleMap != null) {
            LatLng hoangSaIsLatLng = new LatLng(AppData.Region.NORTH_LAT, AppData.Region.EAST_LNG);
            googleMap.addMarker(new MarkerOptions()
                    .position(hoangSaIsLatLng)
                    .title("")
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(createIslandIcon(getString(R.string.hoang_sa_island)))));
            LatLng truongSaIsLatLng = new LatLng(AppData.Region.SOUTH_LAT, AppData.Region.WEST_LNG);
            googleMap.addMarker(new MarkerOptions()
                    .position(truongSaIsLatLng)
                    .title("")
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(createIslandIcon(getString(R.string.truong_sa_island)))));
        }
    }

    private void addStationMarkers() {
        // A station gets a marker only if both coordinates parse as doubles and the precipitation
        // is non-blank and not "-1". A missing or unreadable coordinate skips that station.
        if (stations != null && stations.size() > 0 && googleMap != null) {
            ArrayList<LatLng> latLngs = new ArrayList<>();
            for (int i = 0; i < stations.size(); i++) {
                StationItem item = stations.get(i);
                try {
                    LatLng latLng = new LatLng(Double.parseDouble(item.getLatitude()),
                            Double.parseDouble(item.getLongtitude()));
                    if (latLng != null
                            && !CommonUtils.isNullOrBlank(item.getPreciptation())
                            && !item.getPreciptation().equals("-1")) {
                        MarkerOptions markerOptions = new MarkerOptions();
                        Marker marker = googleMap.addMarker(markerOptions.position(latLng)
                                .title(ValueFormatter.appendUnit(item.getPreciptation(), "mm"))
                                .icon(BitmapDescriptorFactory
                                        .fromBitmap(createMarkerIcon(item))));
                        // The tag carries the station, so onMarkerClick can open its detail
                        // screen.
                        marker.setTag(item);
                        latLngs.add(latLng);
                    }
                } catch (NumberFormatException | NullPointerException e) {
                }
            }
            // The camera is fitted only when at least one marker was drawn and the load is not a
            // silent reload, so a resume never moves a map the user has panned.
            if (latLngs != null && latLngs.size() > 0
                    && !(loadMode == 2)) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng latLng : latLngs) {
                    builder.include(latLng);
                }
                // Bounds built from a single point have no extent, so the zoom is capped at 11 for
                // that one fit. For example, one drawn station would otherwise be fitted at the
                // map's closest zoom.
                if (latLngs.size() == 1) {
                    googleMap.setMaxZoomPreference(11.f);
                }
                // 110 is the padding in pixels kept between the bounds and the map's edges.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 110);
                // The cap goes back to 21 whether the 2-second animation finishes or is cancelled,
                // so a single-station fit never leaves the user limited to zoom 11.
                googleMap.animateCamera(cu, 2000, new GoogleMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        googleMap.setMaxZoomPreference(21.0f);
                    }

                    @Override
                    public void onCancel() {
                        googleMap.setMaxZoomPreference(21.0f);
                    }
                });
            }
        }
    }

    /**
     * Recentres on a point while keeping the camera's current zoom level.
     */
    private void moveCameraTo(LatLng latLng) {
        if (latLng != null && googleMap != null) {
            moveCameraToZoom(latLng, googleMap.getCameraPosition().zoom);
        }
    }

    /**
     * Jumps straight to the point at the given zoom, then issues a 2-second zoom animation to that
     * same level with no callback. Null input or a missing map does nothing.
     */
    private void moveCameraToZoom(LatLng latLng, float zoom) {
        if (latLng != null && googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoom), 2000, null);
        }
    }

    private Bitmap createMarkerIcon(StationItem stationItem) {
        // Each station marker renders a fresh inflation of the badge layout, tinted with the
        // station's monitoring colour, into a bitmap.
        LinearLayout customMarkerView = (LinearLayout) getLayoutInflater().inflate(R.layout.custom_info_window, null, false);
        ImageView ivBadage = (ImageView) customMarkerView.findViewById(R.id.badge);
        // Blank, or a colour string Color.parseColor can't read (it wants a form such as
        // "#RRGGBB"), leaves the badge untinted.
        if (!CommonUtils.isNullOrBlank(stationItem.getColorMonitoring())) {
            try {
                ivBadage.setColorFilter(Color.parseColor(stationItem.getColorMonitoring()));
            } catch (IllegalArgumentException e) {
            }
        }
        // An unattached view has zero size, so it is measured with UNSPECIFIED specs to take its
        // natural size and laid out at the origin before its drawing cache can hold a bitmap of
        // that size.
        customMarkerView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        customMarkerView.layout(0, 0, customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight());
        customMarkerView.setDrawingCacheEnabled(true);
        customMarkerView.buildDrawingCache();
        return customMarkerView.getDrawingCache();
    }

    /**
     * Builds an island label the same way as a station icon: the text is set, the view is measured
     * and laid out, and the drawing cache is returned as the marker bitmap.
     */
    private Bitmap createIslandIcon(String title) {
        LinearLayout customMarkerView = (LinearLayout)
                getLayoutInflater().inflate(R.layout.custom_info_window_vietnam_island, null, false);
        TextView tvTitle = (TextView) customMarkerView.findViewById(R.id.title);
        tvTitle.setText(title);
        customMarkerView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        customMarkerView.layout(0, 0, customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight());
        customMarkerView.setDrawingCacheEnabled(true);
        customMarkerView.buildDrawingCache();
        return customMarkerView.getDrawingCache();
    }

    /**
     * The click listener resolves the tapped position against the adapter's own item list rather
     * than stations, so the lookup uses the list the adapter is showing.
     */
    private void setupAdapter() {
        adapter = new StationAdapter(stations, getApplicationContext());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new StationAdapter.StationClickListener() {
            @Override
            public void onItemClick(int pos) {
                ArrayList<StationItem> items = adapter.getItems();
                // The position is bounds-checked, so a position beyond the adapter's current items
                // is ignored.
                if (items != null && pos < items.size()) {
                    StationItem item = items.get(pos);
                    openStationDetail(item);
                }
            }
        });
    }

    /**
     * Empties the list and wipes the map together, so no marker is left for a station that is no
     * longer listed.
     */
    private void clearStations() {
        stations.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (googleMap != null) {
            // GoogleMap.clear also removes the island markers, which is why the station response
            // draws them again after calling this.
            googleMap.clear();
        }
    }

    /**
     * Opens the detail screen with the station passed in the intent. A null station, such as the
     * one from an island marker, does nothing.
     */
    private void openStationDetail(StationItem station) {
        if (station != null) {
            Intent i = new Intent(getApplicationContext(), StationDetailActivity.class);
            i.putExtra(AppConstants.KEY_ITEM, station);
            startActivity(i);
        }
    }

    /**
     * Used on silent reloads. Each incoming station with a code takes the sensor and forecast
     * objects of the first existing station that has the same code, so the values already shown
     * are not lost until they are fetched again. For example, with old [A(sensor s1)] and new [A,
     * B], the list becomes [A(sensor s1), B(no sensor)]. Incoming stations without a code keep
     * whatever they arrived with.
     */
    private void mergeStations(ArrayList<StationItem> list) {
        if (list != null) {
            if (stations != null && stations.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    StationItem newItem = list.get(i);
                    if (newItem != null && !CommonUtils.isNullOrBlank(newItem.getStationCode())) {
                        for (int j = 0; j < stations.size(); j++) {
                            StationItem item = stations.get(j);
                            if (item != null
                                    && !CommonUtils.isNullOrBlank(item.getStationCode())) {
                                if (item.getStationCode().equals(newItem.getStationCode())) {
                                    newItem.setStationColorForecastItem(item.getStationColorForecastItem());
                                    newItem.setStationSensorItem(item.getStationSensorItem());
                                    list.set(i, newItem);
                                    break;
                                }
                            }
                        }
                    }
                }
                // The old contents are replaced in place by the enriched incoming list, keeping
                // the incoming order and dropping stations the server no longer returns.
                stations.clear();
                stations.addAll(list);
            } else {
                // With no earlier stations, there is nothing to carry over and the list is
                // appended as it is.
                stations.addAll(list);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Attaches each sensor result to the first station with an equal, non-blank code and refreshes
     * only that row. Sensors with no matching station are dropped. When codes repeat in stations,
     * only the first of them is updated.
     */
    private void updateSensors(ArrayList<StationSensorItem> sensors) {
        if (sensors != null && stations != null) {
            for (int i = 0; i < sensors.size(); i++) {
                StationSensorItem sensorItem = sensors.get(i);
                if (sensorItem != null && !CommonUtils.isNullOrBlank(sensorItem.getStationCode())) {
                    for (int j = 0; j < stations.size(); j++) {
                        StationItem station = stations.get(j);
                        if (station != null && !CommonUtils.isNullOrBlank(station.getStationCode())) {
                            if (station.getStationCode().equals(sensorItem.getStationCode())) {
                                station.setStationSensorItem(sensorItem);
                                stations.set(j, station);
                                // j indexes stations, so this notification matches the adapter's
                                // rows only while the adapter shows stations in the same order.
                                adapter.notifyItemChanged(j);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Works like updateSensors but for colour forecasts: it matches on station code, updates the
     * first station with that code, and refreshes that row.
     */
    private void updateColorForecasts(ArrayList<StationColorForecastItem> list) {
        if (list != null && stations != null) {
            for (int i = 0; i < list.size(); i++) {
                StationColorForecastItem colorForecastItem = list.get(i);
                if (colorForecastItem != null
                        && !CommonUtils.isNullOrBlank(colorForecastItem.getStationCode())) {
                    for (int j = 0; j < stations.size(); j++) {
                        StationItem station = stations.get(j);
                        if (station != null && !CommonUtils.isNullOrBlank(station.getStationCode())) {
                            if (station.getStationCode().equals(colorForecastItem.getStationCode())) {
                                station.setStationColorForecastItem(colorForecastItem);
                                stations.set(j, station);
                                adapter.notifyItemChanged(j);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    // loadMode: 0 = pull-to-refresh, 1 = first load with shimmer, 2 = silent reload on resume
    private void loadStations() {
        // The date request runs on every load, in parallel with the station request, and is not
        // tied to loadMode.
        loadMaxCurrentDate();
        if (loadMode == 1) {
            showLoading();
        } else if (loadMode == 0) {
            showRefreshing();
        }
        CompanyProvinceRequest companyProvinceRequest = new CompanyProvinceRequest();
        companyProvinceRequest.setCmdCode(ApiConstants.GET_STATION_PRECIPITATION_BY_PROVINCE);
        companyProvinceRequest.setCompanyId(AppData.userProfile.getCompanyId());
        companyProvinceRequest.setProvinceCode(provinceKey);
        // The shared client is reset and pointed at BASE_URL before each request. All four loaders
        // repeat this before building their call.
        RetrofitHttpApi.INSTANCE.reset();
        RetrofitHttpApi.INSTANCE.setHostUrl(ApiConstants.BASE_URL);
        Call<ResponseBody> call = RetrofitHttpApi.INSTANCE.getApiService()
                .getContentFormServer(RequestBodies.toRequestBody(companyProvinceRequest));
        // Each call is recorded in the calls list from the base class, as in the other loaders.
        calls.add(call);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The indicator stops before the body is checked, so it also ends on empty or
                    // error responses. loadMode is read when the response arrives, not when the
                    // request was sent.
                    hideLoading();
                    String res = "";
                    try {
                        res = response.body().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(res)) {
                        Gson g = new GsonBuilder().serializeNulls().create();
                        Type type = new TypeToken<ApiResponse<ArrayList<StationItem>>>() {
                        }.getType();
                        ApiResponse<ArrayList<StationItem>> apiResponse = null;
                        try {
                            // A NumberFormatException leaves apiResponse null, so it falls through
                            // to the generic response-error toast. Other Gson parse errors reach
                            // the outer JsonParseException handler.
                            apiResponse = g.fromJson(res, type);
                        } catch (NumberFormatException ex) {
                        }
                        // Only errCode 0 counts as success. Any other code shows the server's
                        // errMsg, and a missing code shows the generic error.
                        if (apiResponse != null && apiResponse.getErrCode() != null) {
                            if (apiResponse.getErrCode() == 0) {
                                if (apiResponse.getResult() == null) {
                                    if (loadMode != 2) {
                                        DialogUtils.showToast(getApplicationContext(),
                                                getString(R.string.msg_http_response_error));
                                    }
                                } else {
                                    if (loadMode != 2) {
                                        // Full reloads replace the stations outright. Sensor and
                                        // forecast values therefore disappear until the two
                                        // follow-up requests answer.
                                        clearStations();
                                        stations.addAll(apiResponse.getResult());
                                        adapter.notifyDataSetChanged();
                                        // Island markers are redrawn because clearStations wiped
                                        // the whole map.
                                        addIslandMarkers();
                                        addStationMarkers();
                                        // Enrichment is requested only after stations is filled,
                                        // since both updates can only match against stations
                                        // already in the list.
                                        loadColorForecasts();
                                        loadSensors();
                                    } else {
                                        // On a silent reload, enrichment is fetched only when
                                        // nothing was loaded before. These calls are made before
                                        // mergeStations, but Retrofit on Android delivers their
                                        // responses later on the main thread, after this callback
                                        // has filled the list.
                                        if (stations == null || stations.size() == 0) {
                                            loadColorForecasts();
                                            loadSensors();
                                        }
                                        // Silent reloads leave markers untouched, and with
                                        // existing stations they make no new sensor or forecast
                                        // requests. The merged items keep their earlier values.
                                        mergeStations(apiResponse.getResult());
                                    }
                                }
                            } else {
                                if (loadMode != 2) {
                                    DialogUtils.showToast(getApplicationContext(),
                                            apiResponse.getErrMsg());
                                }
                            }
                        } else {
                            if (loadMode != 2) {
                                DialogUtils.showToast(getApplicationContext(),
                                        getString(R.string.msg_http_response_error));
                            }
                        }
                    } else {
                        if (loadMode != 2) {
                            DialogUtils.showToast(getApplicationContext(),
                                    getString(R.string.msg_http_response_error));
                        }
                    }
                } catch (JsonParseException ex) {
                    if (loadMode != 2) {
                        DialogUtils.showToast(getApplicationContext(),
                                getString(R.string.msg_parse_error));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    // Failures end the indicator like responses do. A toast is shown unless the
                    // load is a silent reload.
                    hideLoading();
                    if (loadMode != 2) {
                        DialogUtils.showToast(getApplicationContext(),
                                getString(R.string.msg_http_error));
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Fetches the province's sensor readings and hands them to updateSensors. Empty bodies,
     * non-zero error codes, null results, parse errors and network failures all end silently.
     */
    private void loadSensors() {
        CompanyProvinceRequest companyProvinceRequest = new CompanyProvinceRequest();
        companyProvinceRequest.setCmdCode(ApiConstants.GET_STATION_SENSOR_BY_PROVINCE);
        companyProvinceRequest.setCompanyId(AppData.userProfile.getCompanyId());
        companyProvinceRequest.setProvinceCode(provinceKey);
        RetrofitHttpApi.INSTANCE.reset();
        RetrofitHttpApi.INSTANCE.setHostUrl(ApiConstants.BASE_URL);
        Call<ResponseBody> call = RetrofitHttpApi.INSTANCE.getApiService()
                .getContentFormServer(RequestBodies.toRequestBody(companyProvinceRequest));
        calls.add(call);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String res = "";
                    try {
                        res = response.body().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(res)) {
                        Gson g = new GsonBuilder().serializeNulls().create();
                        Type type = new TypeToken<ApiResponse<ArrayList<StationSensorItem>>>() {
                        }.getType();
                        ApiResponse<ArrayList<StationSensorItem>> apiResponse;
                        // Unlike the station response, a NumberFormatException here is not caught
                        // inside this callback.
                        apiResponse = g.fromJson(res, type);
                        if (apiResponse != null && apiResponse.getErrCode() != null) {
                            if (apiResponse.getErrCode() == 0) {
                                if (apiResponse.getResult() != null) {
                                    updateSensors(apiResponse.getResult());
                                }
                            }
                        }
                    }
                } catch (JsonParseException ex) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Fetches the province's colour forecasts and hands them to updateColorForecasts. Empty,
     * failed and unparsable responses are ignored, as in loadSensors.
     */
    private void loadColorForecasts() {
        CompanyProvinceRequest companyProvinceRequest = new CompanyProvinceRequest();
        companyProvinceRequest.setCmdCode(ApiConstants.GET_STATION_COLOR_FORECAST_BY_PROVINCE);
        companyProvinceRequest.setCompanyId(AppData.userProfile.getCompanyId());
        companyProvinceRequest.setProvinceCode(provinceKey);
        RetrofitHttpApi.INSTANCE.reset();
        RetrofitHttpApi.INSTANCE.setHostUrl(ApiConstants.BASE_URL);
        Call<ResponseBody> call = RetrofitHttpApi.INSTANCE.getApiService()
                .getContentFormServer(RequestBodies.toRequestBody(companyProvinceRequest));
        calls.add(call);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String res = "";
                    try {
                        res = response.body().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(res)) {
                        Gson g = new GsonBuilder().serializeNulls().create();
                        Type type = new TypeToken<ApiResponse<ArrayList<StationColorForecastItem>>>() {
                        }.getType();
                        ApiResponse<ArrayList<StationColorForecastItem>> apiResponse;
                        apiResponse = g.fromJson(res, type);
                        if (apiResponse != null && apiResponse.getErrCode() != null) {
                            if (apiResponse.getErrCode() == 0) {
                                if (apiResponse.getResult() != null) {
                                    updateColorForecasts(apiResponse.getResult());
                                }
                            }
                        }
                    }
                } catch (JsonParseException ex) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * This is the one loader whose null-result toast is not gated by loadMode, so it can appear
     * during a silent reload.
     */
    private void loadMaxCurrentDate() {
        CompanyProvinceRequest companyProvinceRequest = new CompanyProvinceRequest();
        companyProvinceRequest.setCmdCode(ApiConstants.GET_MAX_CURRENT_DATE);
        companyProvinceRequest.setCompanyId(AppData.userProfile.getCompanyId());
        companyProvinceRequest.setProvinceCode(provinceKey);
        RetrofitHttpApi.INSTANCE.reset();
        RetrofitHttpApi.INSTANCE.setHostUrl(ApiConstants.BASE_URL);
        Call<ResponseBody> call = RetrofitHttpApi.INSTANCE.getApiService()
                .getContentFormServer(RequestBodies.toRequestBody(companyProvinceRequest));
        calls.add(call);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String res = "";
                    try {
                        res = response.body().string();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(res)) {
                        Gson g = new GsonBuilder().serializeNulls().create();
                        Type type = new TypeToken<ApiResponse<CurrentDateItem>>() {
                        }.getType();
                        ApiResponse<CurrentDateItem> apiResponse = null;
                        apiResponse = g.fromJson(res, type);
                        if (apiResponse != null && apiResponse.getErrCode() != null) {
                            if (apiResponse.getErrCode() == 0) {
                                if (apiResponse.getResult() == null) {
                                    DialogUtils.showToast(getApplicationContext(),
                                            getString(R.string.msg_http_response_error));
                                } else {
                                    CurrentDateItem dateItem = apiResponse.getResult();
                                    if (dateItem != null) {
                                        // The server's current date is formatted as hour, minute,
                                        // day and month for the label. On any non-success response
                                        // the label keeps its previous text.
                                        tvTime.setText(getRainUpdateText(DateHelper.toHourMinuteDayMonthStrict(dateItem.getCurrentDate())));
                                    }
                                }
                            }
                        }
                    }
                } catch (JsonParseException ex) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
}

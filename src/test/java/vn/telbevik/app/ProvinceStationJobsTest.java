/*
 * Robolectric tests drive the province list, station list and station detail screens against the
 * shared test server. Each test logs in through the login screen and opens the next screen with
 * the intent that login starts. Helpers lay out a RecyclerView so a row's views can be read. Other
 * helpers reach into the server's private data by reflection to change rain, coordinates or a
 * scale colour before a refresh. Because loads finish asynchronously, each assertion follows a
 * waitUntil on the expected state. Some tests repoint the static ApiConstants.BASE_URL so requests
 * fail.
 */
package vn.telbevik.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.telbevik.app.common.webservice.ApiConstants;
import vn.telbevik.app.config.AppData;
import vn.telbevik.app.model.StationItem;
import vn.telbevik.app.ui.screen.CityListActivity;
import vn.telbevik.app.ui.screen.LoginActivity;
import vn.telbevik.app.ui.screen.StationDetailActivity;
import vn.telbevik.app.ui.screen.StationListActivity;

public class ProvinceStationJobsTest extends AppTestBase {

    /**
     * Logs in with the given account and returns the intent the login screen starts next, ready to
     * open the following screen.
     */
    private Intent login(String user, String password) throws Exception {
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs three seconds of main-looper time so work the login screen posts at startup has run
        // before the fields are filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ((EditText) a.findViewById(R.id.tied_account)).setText(user);
        ((EditText) a.findViewById(R.id.tied_password)).setText(password);
        a.findViewById(R.id.btn_login).performClick();
        // Login finishes asynchronously, so the test waits until a user id has been stored in
        // AppData before reading the started intent.
        waitUntil(() -> AppData.userProfile.getUserId() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        while (shadowOf(a).getNextStartedActivity() != null) ;
        return next;
    }

    /**
     * Opens the station list for the Lào Cai account with the login intent and waits until it is
     * fully shown.
     */
    private ActivityController<StationListActivity> laoCaiStations() throws Exception {
        ActivityController<StationListActivity> c = open(StationListActivity.class, login("laocai", "laocai123"));
        RecyclerView rv = c.get().findViewById(R.id.rc_list);
        // Waits for more than the row count. Row 0's temperature sensor icon must be visible and
        // its forecast icon must carry the orange tint, so callers see rows with sensors and
        // forecast colour filled in.
        waitUntil(() -> rv.getAdapter().getItemCount() == 5 && vis(row(rv, 0), R.id.iv_temperature_sensor) == View.VISIBLE
                && tint("#FB8C00").equals(((ImageView) row(rv, 0).findViewById(R.id.iv_forecast)).getColorFilter()));
        return c;
    }

    /**
     * Builds and starts the activity, then runs one second of looper time so posted startup work
     * has run before the controller is returned.
     */
    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return c;
    }

    static View row(RecyclerView rv, int i) {
        // Measuring and laying out at 20000 by 20000 pixels lets the RecyclerView bind a view
        // holder for every row. Otherwise findViewHolderForAdapterPosition returns null for rows
        // that are off screen, and itemView would throw.
        rv.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 20000, 20000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int vis(View v, int id) {
        return v.findViewById(id).getVisibility();
    }

    /**
     * Builds the filter the screens are compared against. PorterDuffColorFilter equality depends
     * on colour and mode, so equals checks the tint applied to an icon.
     */
    static ColorFilter tint(String color) {
        return new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Reads a private field declared on the object's own class; inherited fields are not found and
     * raise NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** Makes the rain-scale colour from 25 to 50 mm, Bát Xát's, one that Color.parseColor can't read. */
    private void unreadableYellow() throws Exception {
        set(((List<?>) field(field(server, "data"), "rainScale")).get(3), "color", "vang");
    }

    /**
     * Overwrites the precipitation string in the readings JSON of the server's station at the
     * given list index, so the next request returns the new value.
     */
    private void setServerRain(int station, String rain) throws Exception {
        Object s = ((List<?>) field(field(server, "data"), "stations")).get(station);
        ((JsonObject) field(s, "readings")).addProperty("precipitation", rain);
    }

    /**
     * Passing false sets the query without submitting it, so the list filters as the text changes;
     * the test then waits for the expected row count.
     */
    private void search(SearchView sv, RecyclerView rv, String query, int rows) throws Exception {
        sv.setQuery(query, false);
        waitUntil(() -> rv.getAdapter().getItemCount() == rows);
    }

    // Job 5: province list rows (name, max rain, colour), header time, accent-free search, pull to refresh, a row opens stations.
    @Test
    public void provinceList() throws Exception {
        // Uses the Tây Bắc account, whose city list has four provinces.
        CityListActivity c = open(CityListActivity.class, login("taybac", "taybac123")).get();
        RecyclerView rv = c.findViewById(R.id.rc_list);
        waitUntil(() -> rv.getAdapter().getItemCount() == 4 && !c.loading);
        assertEquals("Lào Cai", text(row(rv, 0), R.id.tv_city));
        // Each province row shows the highest rain of its stations with its scale colour: 62.4 mm
        // is orange and 105.2 mm is red.
        assertEquals("62.4 mm", text(row(rv, 0), R.id.tv_rain));
        assertEquals(tint("#FB8C00"), ((ImageView) row(rv, 0).findViewById(R.id.iv_avatar)).getColorFilter());
        assertEquals("105.2 mm", text(row(rv, 1), R.id.tv_rain));
        assertEquals(tint("#E53935"), ((ImageView) row(rv, 1).findViewById(R.id.iv_avatar)).getColorFilter());
        // The header's latest reading is ten minutes before the server started. It shows as "HH:mm
        // dd/MM" only when that falls on today, otherwise the empty text is expected. For example,
        // a start at 00:05 gives 23:55 of the day before and an empty time.
        LocalDateTime latest = ((LocalDateTime) field(server, "started")).minusMinutes(10);
        String header = latest.toLocalDate().equals(LocalDate.now())
                ? c.getRainUpdateText(latest.format(DateTimeFormatter.ofPattern("HH:mm dd/MM"))) : c.getRainUpdateText("");
        waitUntil(() -> header.equals(((TextView) c.findViewById(R.id.tv_time)).getText().toString()));

        SearchView sv = c.findViewById(R.id.search_view);
        // An upper-case query without accents still matches "Hà Giang", so search folds accents
        // and case.
        search(sv, rv, "HA GIANG", 1);
        assertEquals("Hà Giang", text(row(rv, 0), R.id.tv_city));
        search(sv, rv, "nothing", 0);
        // An empty query brings back all four provinces.
        search(sv, rv, "", 4);

        setServerRain(0, "70.1");
        c.onRefresh();
        // Refreshing shows the spinner at once, and it is cleared when the reload with the new
        // 70.1 value finishes.
        assertTrue(((SwipeRefreshLayout) c.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        waitUntil(() -> !c.loading && text(row(rv, 0), R.id.tv_rain).equals("70.1 mm"));
        assertFalse(((SwipeRefreshLayout) c.findViewById(R.id.swipe_refresh_layout)).isRefreshing());

        search(sv, rv, "dien bien", 1);
        row(rv, 0).performClick();
        Intent next = shadowOf(c).getNextStartedActivity();
        assertEquals(StationListActivity.class.getName(), next.getComponent().getClassName());
        // A province row passes its code as "key" and its display name as "title" to the station
        // list.
        assertEquals("DBN", next.getStringExtra("key"));
        assertEquals("Điện Biên", next.getStringExtra("title"));
    }

    // Job 6: station rows (rain, colour, forecast, sensors), search, refresh, map markers, full map and Back, row and marker open the station.
    @Test
    public void stationList() throws Exception {
        StationListActivity s = laoCaiStations().get();
        RecyclerView rv = s.findViewById(R.id.rc_list);
        View sapa = row(rv, 0), batXat = row(rv, 1);
        // Rows 0 and 1 are Sa Pa and Bát Xát. Sa Pa has a forecast icon and no water-depth sensor.
        // Bát Xát keeps the forecast slot INVISIBLE so the layout holds its place, shows water
        // depth and hides temperature.
        assertEquals("Sa Pa", text(sapa, R.id.tv_name));
        assertEquals("62.4 mm", text(sapa, R.id.tv_rain));
        assertEquals(tint("#FB8C00"), ((ImageView) sapa.findViewById(R.id.iv_avatar)).getColorFilter());
        assertEquals(View.VISIBLE, vis(sapa, R.id.iv_forecast));
        assertEquals(View.GONE, vis(sapa, R.id.iv_water_depth_sensor));
        assertEquals(View.INVISIBLE, vis(batXat, R.id.iv_forecast));
        assertEquals(View.VISIBLE, vis(batXat, R.id.iv_water_depth_sensor));
        assertEquals(View.GONE, vis(batXat, R.id.iv_temperature_sensor));
        // Row 4 has no rain value and shows a dash placeholder.
        assertEquals("- -", text(row(rv, 4), R.id.tv_rain));

        SupportMapFragment f = (SupportMapFragment) s.getSupportFragmentManager().findFragmentById(R.id.mapview);
        GoogleMap[] map = new GoogleMap[1];
        // The map arrives asynchronously through a callback, so it is kept in a one-slot array the
        // lambda can write to.
        f.getMapAsync(m -> map[0] = m);
        waitUntil(() -> map[0] != null);
        List<String> titles = new ArrayList<>();
        for (Marker m : map[0].getMarkers()) titles.add(m.getTitle());
        // Six markers: the first two have empty titles and open nothing when clicked, while the
        // others carry the rain text of a station.
        assertEquals(Arrays.asList("", "", "62.4 mm", "31.0 mm", "8.6 mm", "0 mm"), titles);
        map[0].clickMarker(map[0].getMarkers().get(0));
        assertNull(shadowOf(s).getNextStartedActivity());
        map[0].clickMarker(map[0].getMarkers().get(3));
        // Marker 3 belongs to station LCI02, the second server station, whose rain is changed to
        // 12.5 below.
        assertEquals("LCI02", ((StationItem) shadowOf(s).getNextStartedActivity().getSerializableExtra("item")).getStationCode());

        SearchView sv = s.findViewById(R.id.search_view);
        search(sv, rv, "bac ha", 1);
        assertEquals("Bắc Hà", text(row(rv, 0), R.id.tv_name));
        row(rv, 0).performClick();
        Intent detail = shadowOf(s).getNextStartedActivity();
        assertEquals(StationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Clicking a filtered row opens the detail screen with the station item passed as a
        // Serializable extra.
        assertEquals("LCI03", ((StationItem) detail.getSerializableExtra("item")).getStationCode());
        search(sv, rv, "", 5);

        setServerRain(1, "12.5");
        s.onRefresh();
        waitUntil(() -> !s.loading && text(row(rv, 1), R.id.tv_rain).equals("12.5 mm"));
        // A refresh also retitles existing markers: marker 3 now shows the new 12.5 mm.
        assertEquals("12.5 mm", map[0].getMarkers().get(3).getTitle());

        // Builds a second GoogleMap through its private View constructor, so onMapReady can be
        // called again and shown to draw all six markers on a fresh map.
        Constructor<GoogleMap> ready = GoogleMap.class.getDeclaredConstructor(View.class);
        ready.setAccessible(true);
        GoogleMap late = ready.newInstance((View) null);
        s.onMapReady(late);
        assertEquals(6, late.getMarkers().size());
        set(((List<?>) field(field(server, "data"), "stations")).get(0), "latitude", null);
        setServerRain(1, "31.0");
        unreadableYellow();
        s.onRefresh();
        // With station 0's latitude removed and one rain-scale colour made invalid, the refresh
        // leaves five markers. Station 1's marker moves from index 3 to 2 and shows 31.0 mm, while
        // the list still shows Sa Pa first.
        waitUntil(() -> !s.loading && late.getMarkers().size() == 5);
        assertEquals("31.0 mm", late.getMarkers().get(2).getTitle());
        assertEquals("Sa Pa", text(row(rv, 0), R.id.tv_name));

        // Full-map mode hides the content panel and search. The first Back restores them without
        // finishing, and only the second Back closes the screen.
        s.findViewById(R.id.iv_show_full).performClick();
        assertEquals(View.GONE, s.findViewById(R.id.rl_contnent).getVisibility());
        assertEquals(View.GONE, sv.getVisibility());
        s.onBackPressed();
        assertEquals(View.VISIBLE, s.findViewById(R.id.rl_contnent).getVisibility());
        assertEquals(View.VISIBLE, sv.getVisibility());
        assertFalse(s.isFinishing());
        s.onBackPressed();
        assertTrue(s.isFinishing());
    }

    // Station list rule: a pause opens nothing; a silent reload (resume, no shimmer) fills an empty list and keeps known sensors and forecast colours on fresh rain.
    @Test
    public void silentReloadMerges() throws Exception {
        Intent in = login("laocai", "laocai123");
        // Starts the screen with a base URL whose requests fail, so the first load ends with the
        // HTTP error toast and an empty list.
        ApiConstants.BASE_URL = "http://127.0.0.1:1/";
        ActivityController<StationListActivity> c = open(StationListActivity.class, in);
        StationListActivity s = c.get();
        RecyclerView rv = s.findViewById(R.id.rc_list);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && !s.loading);
        assertEquals(s.getString(R.string.msg_http_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rv.getAdapter().getItemCount());

        ApiConstants.BASE_URL = server.baseUrl();
        // Pausing and resuming reloads with the working URL without opening another screen or
        // showing the shimmer placeholder.
        c.pause().resume();
        assertNull(shadowOf(s).getNextStartedActivity());
        assertNotEquals(View.VISIBLE, s.findViewById(R.id.shimmer_view_container).getVisibility());
        waitUntil(() -> rv.getAdapter().getItemCount() == 5 && vis(row(rv, 0), R.id.iv_temperature_sensor) == View.VISIBLE
                && tint("#FB8C00").equals(((ImageView) row(rv, 0).findViewById(R.id.iv_forecast)).getColorFilter()));

        setServerRain(0, "70.1");
        // A second silent reload brings new rain for Sa Pa but keeps its sensor icon, its forecast
        // tint and Bát Xát's water-depth sensor.
        c.pause().resume();
        waitUntil(() -> text(row(rv, 0), R.id.tv_rain).equals("70.1 mm"));
        assertEquals(View.VISIBLE, vis(row(rv, 0), R.id.iv_temperature_sensor));
        assertEquals(tint("#FB8C00"), ((ImageView) row(rv, 0).findViewById(R.id.iv_forecast)).getColorFilter());
        assertEquals(View.VISIBLE, vis(row(rv, 1), R.id.iv_water_depth_sensor));
        row(rv, 0).performClick();
        // The item passed on click carries the fresh rain string, so the merged row holds the new
        // data.
        assertEquals("70.1", ((StationItem) shadowOf(s).getNextStartedActivity().getSerializableExtra("item")).getPreciptation());
    }

    // Job 7: station detail with forecast = 1 (readings, times, daily rows) and without (readings only).
    @Test
    public void stationDetail() throws Exception {
        StationListActivity s = laoCaiStations().get();
        RecyclerView rv = s.findViewById(R.id.rc_list);
        row(rv, 0).performClick();
        // Opens the detail screen with the intent a row click started.
        StationDetailActivity d = open(StationDetailActivity.class, shadowOf(s).getNextStartedActivity()).get();
        RecyclerView sensors = d.findViewById(R.id.rc_list_sensor), days = d.findViewById(R.id.rc_forecast);
        // Waits for the four sensor rows and the forecast adapter, which appear separately from
        // the loading flag.
        waitUntil(() -> sensors.getAdapter().getItemCount() == 4 && days.getAdapter() != null && !d.loading);
        assertEquals("Sa Pa", d.titleText.getText().toString());
        assertEquals("62.4", ((TextView) d.findViewById(R.id.tv_rain)).getText().toString().trim());
        assertEquals(tint("#FB8C00"), ((ImageView) d.findViewById(R.id.iv_avatar)).getColorFilter());
        List<String> values = new ArrayList<>();
        for (int i = 0; i < 4; i++) values.add(text(row(sensors, i), R.id.tv_value));
        assertEquals(Arrays.asList("16.5 ℃", "94 %", "7.2 km/h", "Đông Bắc"), values);
        assertEquals(d.getString(R.string.temperature), text(row(sensors, 0), R.id.tv_name));
        // The measurement time is twelve minutes before the server started. It appears as full
        // date and time in the updated line and as "HH:mm dd/MM" in the rain line.
        LocalDateTime measured = ((LocalDateTime) field(server, "started")).minusMinutes(12);
        assertEquals(d.getUpdatedAtText(measured.format(DateTimeFormatter.ofPattern("HH:mm:ss dd/MM/yyyy"))),
                ((TextView) d.findViewById(R.id.tv_time_value)).getText().toString());
        assertEquals(d.getRainUpdateText(measured.format(DateTimeFormatter.ofPattern("HH:mm dd/MM"))),
                ((TextView) d.findViewById(R.id.tv_time_rain)).getText().toString());

        assertEquals(View.VISIBLE, days.getVisibility());
        assertEquals(5, days.getAdapter().getItemCount());
        View today = row(days, 0);
        // The first forecast row shows the fixed label instead of a date, and the second shows
        // tomorrow as dd/MM.
        assertEquals("HÔM NAY", text(today, R.id.tv_date));
        assertEquals(LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd/MM")), text(row(days, 1), R.id.tv_date));
        assertEquals("19 ℃", text(today, R.id.tv_temp_max));
        assertEquals("14 ℃", text(today, R.id.tv_temp_min));
        assertEquals("55 mm", text(today, R.id.tv_rain));
        // Forecast icons are checked by the drawable resource they were created from.
        assertEquals(R.drawable.icon_10, shadowOf(((ImageView) today.findViewById(R.id.iv_avatar)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.dongbac, shadowOf(((ImageView) today.findViewById(R.id.iv_icon_direction)).getDrawable()).getCreatedFromResId());

        row(rv, 1).performClick();
        StationDetailActivity b = open(StationDetailActivity.class, shadowOf(s).getNextStartedActivity()).get();
        RecyclerView bSensors = b.findViewById(R.id.rc_list_sensor);
        waitUntil(() -> bSensors.getAdapter().getItemCount() == 1 && !b.loading);
        assertEquals("2.35 m", text(row(bSensors, 0), R.id.tv_value));
        assertEquals(d.getString(R.string.water_depth), text(row(bSensors, 0), R.id.tv_name));
        // A station without forecast hides both the forecast list and its title.
        assertEquals(View.GONE, b.findViewById(R.id.rc_forecast).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.tv_title_forecast).getVisibility());

        unreadableYellow();
        row(rv, 1).performClick();
        StationDetailActivity odd = open(StationDetailActivity.class, shadowOf(s).getNextStartedActivity()).get();
        RecyclerView oddSensors = odd.findViewById(R.id.rc_list_sensor);
        waitUntil(() -> oddSensors.getAdapter().getItemCount() == 1 && !odd.loading);
        // When the scale colour for the station's rain cannot be parsed, the avatar is left
        // without a colour filter.
        assertNull(((ImageView) odd.findViewById(R.id.iv_avatar)).getColorFilter());
        ApiConstants.BASE_URL = "http://127.0.0.1:1/";
        row(rv, 1).performClick();
        StationDetailActivity off = open(StationDetailActivity.class, shadowOf(s).getNextStartedActivity()).get();
        // With failing requests the detail screen stops loading and shows the HTTP error toast.
        waitUntil(() -> !off.loading && d.getString(R.string.msg_http_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}

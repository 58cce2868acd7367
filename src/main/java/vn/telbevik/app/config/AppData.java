/*
 * Process-wide mutable state kept in static fields: background URL, date text, device token,
 * coordinates, flags, and the current user profile and station. Nested interfaces group int and
 * string constants. These values last only as long as the process and start again from the
 * defaults shown here.
 */
package vn.telbevik.app.config;

import vn.telbevik.app.model.StationItem;
import vn.telbevik.app.model.UserProfile;

public class AppData {

    public static String backgroundUrl = "";
    public static String currentDate = "";
    public static String deviceToken = "";
    /**
     * Default coordinates in effect until code assigns new ones.
     */
    public static double latitude = 22.478349;
    public static double longitude = 103.972836;

    public static boolean hasData = false;
    public static String currentStatus = "";

    /**
     * Created at class load, so readers get a non-null object until something assigns null.
     */
    public static UserProfile userProfile = new UserProfile();

    public static StationItem station = new StationItem();

    /**
     * Interface fields are implicitly public static final, so these four bounds are fixed
     * constants.
     */
    public interface Region {
        double NORTH_LAT = 16.032945;
        double EAST_LNG = 111.954234;
        double SOUTH_LAT = 8.672754;
        double WEST_LNG = 111.932356;
    }

    public interface Tab {
        public static final int TAB_ONE = 0;
        public static final int TAB_TWO = 1;
    }

    public interface Period {
        public static final int FIRST = 0;
        public static final int SECOND = 1;
        public static final int THIRD = 2;
    }

    public interface ViewType {
        public static final int LIST = 0;
        public static final int GRID = 1;
        public static final int MAP = 2;
    }

    public interface Level {
        public static final int LOW = 0;
        public static final int MEDIUM = 1;
        public static final int HIGH = 2;
    }

    public interface Status {
        public static final int NONE = 0;
    }

    /**
     * String keys, unlike the other groups, which are int codes starting at 0.
     */
    public interface WeatherKeys {
        public static final String PRECIPITATION = "precipitation";
        public static final String AIR_TEMPERATURE = "air_temperature";
    }
}

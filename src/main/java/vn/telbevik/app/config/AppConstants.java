/*
 * Holds shared string keys, a drawable scheme prefix, a support phone number, a timeout, project
 * and platform values, and a process-wide bitmap map. Several of these fields are not final, so
 * any code can reassign them at run time.
 */
package vn.telbevik.app.config;

import android.graphics.Bitmap;

import java.util.HashMap;

public class AppConstants {
    public static final String KEY_USERNAME = "us";
    public static final String KEY_PASSWORD = "pw";

    public static final String KEY_ITEM = "item";
    public static final String KEY_PARAM = "key";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_ID = "_id";
    public static final String KEY_BACKGROUND = "_bg";
    public static final String KEY_IS_LOGOUT = "is_loginout";
    public static final String KEY_IS_ALLOW_PUSH = "is_allow_push";
    public static final String KEY_COUNT_UPDATE = "count_update";

    // schemes
    public static String DRAWABLE_SCHEME = "drawable://";
    // phone number
    public static final String SUPPORT_PHONE = "0900000000";
    public static int DEFAULT_TIMEOUT = 1000;
    public static String PROJECT_ID = "your-project-id";
    public static String PLATFORM = "Android";

    /**
     * A plain HashMap holding strong references, so bitmaps stay in memory until their entries are
     * removed or replaced.
     */
    public static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
}

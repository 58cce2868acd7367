/*
 * Static helpers without state; each method reads only its arguments or the context's resources.
 */
package vn.telbevik.app.common.util;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Patterns;

/**
 * Small text and screen helpers shared by the screens.
 */
public class CommonUtils {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isNullOrBlank(String text) {
        // trim removes every character up to U+0020, so "  \n" counts as blank.
        return text == null || text.trim().isEmpty();
    }

    /**
     * True for null or empty text; whitespace counts as content.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isValidEmail(String email) {
        return !isNullOrBlank(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Height of the app's display area in pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Wraps an HTML fragment in a page sized to the device, with pictures and videos no wider
     * than maxMediaWidth CSS pixels nor than the screen, and long words broken.
     */
    public static String wrapHtmlArticle(String html, int maxMediaWidth) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>body{margin:8px;word-wrap:break-word;}"
                + "img,video{max-width:100%;width:" + maxMediaWidth + "px;height:auto;}</style>"
                + "</head><body><article>" + (html == null ? "" : html) + "</article></body></html>";
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtmlCompat(String html) {
        // From API 24 on, the overload with flags is used; FROM_HTML_MODE_LEGACY keeps the block
        // spacing of the older call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}

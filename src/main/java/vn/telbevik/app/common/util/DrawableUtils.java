/*
 * Fetches a drawable resource through ContextCompat, so callers make the same call on every API
 * level.
 */
package vn.telbevik.app.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class DrawableUtils {

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }
}

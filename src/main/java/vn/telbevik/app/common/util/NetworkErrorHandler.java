/*
 * Writes a warning under the tag NetworkErrorHandler and returns at once; it shows nothing on
 * screen.
 */
package vn.telbevik.app.common.util;

import android.content.Context;
import android.util.Log;

/**
 * Called when a check finds no network. It records the loss in the log; the caller tells the user.
 */
public class NetworkErrorHandler {

    private static final String TAG = "NetworkErrorHandler";

    public static void handleNoNetwork(Context context) {
        Log.w(TAG, "No network connection");
    }
}

/*
 * Groups small intent and keyboard helpers that screens call directly; none of them keeps state.
 */
package vn.telbevik.app.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AppHelper {

    /**
     * Hides the soft keyboard of the activity's focused view, or of its window if nothing has
     * focus.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // The decor view's window token lets the keyboard be hidden even when no view holds
            // focus.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static Intent createCallIntent(String phone) {
        // The number goes into the tel: URI exactly as given. ACTION_DIAL only fills the dialer
        // and needs no call permission.
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
    }

    /**
     * Opens this app's page in the store app, or in the browser when no store app is installed.
     * NEW_TASK lets an application context start it.
     */
    public static void openAppStore(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The same intent, with its flag, is reused with a web address. If nothing handles
            // that either, the exception reaches the caller.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }
}

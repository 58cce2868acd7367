/*
 * Static helpers that read device and app identity. They return an identifier from secure
 * settings, the version name or code of the app's package, a multi-line text summary of build
 * properties, and the telephony device id. Each call stands alone and holds no state. Lookup
 * failures map to an empty string or 0. getDeviceIdentifier can return null when neither of its
 * sources has a value.
 */
package vn.telbevik.app.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo {
    /**
     * When ANDROID_ID is null or equals one of the two listed values, the value stored under
     * "device_id" in default shared preferences is used instead. That lookup returns null if the
     * key is absent.
     */
    public static String getDeviceIdentifier(Context context) {
        String result = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (result == null || result.equals("9774d56d682e549c")
                || result.equals("0000000000000000")) {
            result = PreferenceManager.getDefaultSharedPreferences(context).getString(
                    "device_id", null);
        }
        return result;
    }

    public static String getAppVersionName(Context context, Class<?> cls) {
        try {
            // ComponentName takes its package from context, so cls only fills the class part and
            // does not change which package is queried.
            ComponentName comp = new ComponentName(context, cls);
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
            return pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getAppVersionCode(Context context, Class<?> cls) {
        try {
            ComponentName comp = new ComponentName(context, cls);
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
            return pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package reports version code 0.
            return 0;
        }
    }

    /**
     * Entries are separated by blank lines. Build.VERSION.SDK is the API level as a string.
     */
    public static String getSystemInfo() {
        String system = "";

        system += "OS Version: " + System.getProperty("os.version") + "("
                + Build.VERSION.INCREMENTAL + ")";
        system += "\n\nOS API Level: " + Build.VERSION.SDK;
        system += "\n\nDevice: " + Build.DEVICE;
        system += "\n\nModel (and Product): " + Build.MODEL + " ("
                + Build.PRODUCT + ")";
        return system;
    }

    /**
     * Any exception, including a permission failure or a null manager, yields an empty string.
     */
    public static String getTelephonyDeviceId(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getDeviceId();
        } catch (Exception ex) {
            return "";
        }
    }
}

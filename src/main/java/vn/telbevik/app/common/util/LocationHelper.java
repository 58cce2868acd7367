/*
 * Reports whether location is available in two ways: by asking LocationManager about its GPS and
 * network providers, and by reading the secure location settings, with the source chosen by API
 * level.
 */
package vn.telbevik.app.common.util;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class LocationHelper {

	public static boolean isAnyProviderEnabled(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = false;
		boolean network_enabled = false;
		try {
			// Each provider is checked in its own try block, so a failure on one still lets the
			// other count.
			gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ignored) {
		}
		try {
			network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ignored) {
		}

		return gps_enabled || network_enabled;
	}

	public static boolean isLocationModeEnabled(Context context) {
		// From KitKat the LOCATION_MODE setting is read; earlier versions only check that the
		// allowed-providers list is non-empty.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			try {
				int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
				return mode != Settings.Secure.LOCATION_MODE_OFF;
			} catch (Settings.SettingNotFoundException e) {
				// When the setting is missing, the stack trace is printed and control falls
				// through to return false.
				e.printStackTrace();
			}
		} else {
			String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}
		return false;
	}
}

/*
 * Reads the device's active connection through ConnectivityManager and maps it onto the int codes
 * held in the static fields. getNetworkType picks wifiType, mobileType or noneType, and
 * getNetworkStatus folds that into connectedValue or disconnectedValue. getOperatorName reads the
 * carrier name from TelephonyManager instead.
 */
package vn.telbevik.app.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

	/** user use wifi */
	public static int wifiType = 1;
	/** user use mobile */
	public static int mobileType = 2;
	/** not have network */
	public static int noneType;

	/**
	 * disconnectedValue and noneType have no initializer, so both start at 0.
	 */
	public static int connectedValue = 1;
	public static int disconnectedValue;

	/**
	 * Check network connectivity
	 *
	 * @param context Context
	 * @return is network connected
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		// A network counts as connected only when it is a non-null active network that also
		// reports isConnected; a null result means there is no default network.
		return (activeNetInfo != null && activeNetInfo.isConnected());
	}

	/**
	 * Get network type
	 *
	 * @param context Context
	 * @return int
	 */
	public static int getNetworkType(Context context) {
		int networkType = noneType;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			// Any other active type, for example Ethernet, leaves noneType. Connection state is
			// not checked here, unlike isNetworkConnected.
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				networkType = wifiType;
			} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				networkType = mobileType;
			}
		}
		return networkType;
	}

	public static int getNetworkStatus(Context context) {
		int netWorkType = getNetworkType(context);
		// Wifi and mobile both map to connectedValue; every other type keeps disconnectedValue.
		int curNetworkStatus = disconnectedValue;
		if (netWorkType == wifiType) {
			curNetworkStatus = connectedValue;
		} else if (netWorkType == mobileType) {
			curNetworkStatus = connectedValue;
		} else if (netWorkType == noneType) {
			curNetworkStatus = disconnectedValue;
		}
		return curNetworkStatus;
	}

	public static String getOperatorName(Context context) {
		if (context == null) {
			return null;
		}
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null) {
			return null;
		}
		// Returns null for a null context or when the telephony service is unavailable.
		return telephonyManager.getNetworkOperatorName();
	}
}

/*
 * Static helpers that read and write one app-private SharedPreferences file, fetched again by
 * getConfig on every call, plus the phone's device and subscriber ids. The cookie, last GPS and
 * app status accessors only fix the key and pass the value to the generic string or int methods.
 */
package com.bratelor.osapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

/**
 * The app's saved settings (one SharedPreferences file) and the phone's identity. A missing
 * text setting reads as "", a missing number as 0. Saves are written at once, since the app
 * may end its process right after.
 */
public class SystemInfo {
	/**
	 * Changing this name points every call at a new, empty file, so all saved settings read as
	 * defaults.
	 */
	private static final String CONFIG_NAME = "tuitui_config";

	private static final String KEY_COOKIE = "COOKIE";
	private static final String KEY_GPS_LAST = "GPSLAST";
	/**
	 * Stored as an int, so it must be read back with getConfigKeyInfoInt.
	 */
	private static final String KEY_APP_STATUS = "APPSTATUS";

	private static SharedPreferences getConfig(Context context)
	{
		return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
	}

	public static String getConfigKeyInfo(Context context, String key)
	{
		return getConfig(context).getString(key, "");
	}

	public static int getConfigKeyInfoInt(Context context, String key)
	{
		return getConfig(context).getInt(key, 0);
	}

	public static void saveConfigKeyInfo(Context context, String key, String value)
	{
		getConfig(context).edit().putString(key, value).commit();
	}

	/**
	 * A key saved with one type and read with the other makes SharedPreferences throw
	 * ClassCastException.
	 */
	public static void saveConfigKeyInfo(Context context, String key, int value)
	{
		getConfig(context).edit().putInt(key, value).commit();
	}

	public static String getCookie(Context context)
	{
		return getConfigKeyInfo(context, KEY_COOKIE);
	}

	public static void saveCookie(Context context, String cookie)
	{
		saveConfigKeyInfo(context, KEY_COOKIE, cookie);
	}

	public static String getGpsLast(Context context)
	{
		return getConfigKeyInfo(context, KEY_GPS_LAST);
	}

	public static void saveGpsLast(Context context, String gps)
	{
		saveConfigKeyInfo(context, KEY_GPS_LAST, gps);
	}

	public static void saveAppStatus(Context context, int status)
	{
		saveConfigKeyInfo(context, KEY_APP_STATUS, status);
	}

	public static String getIMEI(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// TelephonyManager can return null here, for example on a device without telephony.
		return tm.getDeviceId();
	}

	public static String getIMSI(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSubscriberId();
	}
}

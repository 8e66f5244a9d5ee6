// Stand-in for the outside app framework (not served by any registry).
package com.mlj.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** App-wide key/value settings kept in the app's default SharedPreferences file. */
public class PreferenceUtils {

	private static SharedPreferences sPrefs;

	public static void init(Context context) {
		sPrefs = context.getApplicationContext().getSharedPreferences(
				context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	private static SharedPreferences prefs() {
		if (sPrefs == null) {
			throw new IllegalStateException("PreferenceUtils.init(Context) was not called");
		}
		return sPrefs;
	}

	public static boolean getBoolean(String key, boolean def) {
		return prefs().getBoolean(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static long getLong(String key) {
		return prefs().getLong(key, 0L);
	}

	public static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	public static String getString(String key) {
		return prefs().getString(key, null);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}
}

/*
 * Stores the coordinates as strings under two preference keys and reads them back as doubles.
 * getDouble returns 0 for a missing, empty or unparseable value, so a stored 0.0 and "unknown"
 * read the same.
 */
package cc.md.near.m.util;

import android.text.TextUtils;

import com.mlj.framework.utils.PreferenceUtils;

/**
 * 当前定位坐标，保存在偏好设置中（0 表示未知）
 */
public class UserInfo {

	private static final String KEY_LATITUDE = "auto_latitude";
	private static final String KEY_LONGITUDE = "auto_longitude";

	/**
	 * 保存自动定位得到的坐标
	 */
	public static void setAutoLocation(double latitude, double longitude) {
		PreferenceUtils.putString(KEY_LATITUDE, String.valueOf(latitude));
		PreferenceUtils.putString(KEY_LONGITUDE, String.valueOf(longitude));
	}

	public static double getLatitude() {
		return getDouble(KEY_LATITUDE);
	}

	public static double getLongitude() {
		return getDouble(KEY_LONGITUDE);
	}

	private static double getDouble(String key) {
		try {
			String value = PreferenceUtils.getString(key);
			if (!TextUtils.isEmpty(value)) {
				// For example, "39.91" gives 39.91, while "abc" throws NumberFormatException,
				// which is caught and gives 0.
				return Double.parseDouble(value);
			}
		} catch (Exception e) {
		}
		return 0;
	}
}

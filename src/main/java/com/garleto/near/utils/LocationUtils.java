/*
 * Computes the great-circle distance between two coordinates with the haversine formula on a
 * sphere of radius 6371 km, and formats a metre count as text.
 */
package com.garleto.near.utils;

import java.util.Locale;

/**
 * 距离计算
 */
public class LocationUtils {

	/** 地球平均半径（米） */
	private static final double EARTH_RADIUS = 6371000;

	/**
	 * 两个经纬度之间的距离（米）
	 */
	public static double getGPSDistance(double lat1, double lon1, double lat2, double lon2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double dLat = radLat2 - radLat1;
		double dLon = Math.toRadians(lon2) - Math.toRadians(lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return EARTH_RADIUS * c;
	}

	/**
	 * 距离文字：不到 1 公里用米（如 "850m"），否则用公里保留一位小数（如 "1.2km"）
	 */
	public static String getDistance(double distance) {
		if (distance < 0) {
			distance = 0;
		}
		// Rounding happens before the unit is chosen: 999.6 rounds to 1000 and takes the km
		// branch, giving "1.0km", while 849.6 gives "850m".
		long metres = Math.round(distance);
		if (metres < 1000) {
			return metres + "m";
		}
		return String.format(Locale.US, "%.1fkm", distance / 1000);
	}
}

/*
 * Computes the great-circle distance from a located point to a "longitude,latitude" string with
 * the haversine formula, then formats it for display.
 */
package com.ellaza.tgygo.app.util;

import com.ellaza.tgygo.app.bean.LocationBean;

public class BaiduMapUtil {

	// 地球平均半径(米)
	private static final double EARTH_RADIUS = 6371000;

	/**
	 * 从定位点from到"经度,纬度"的球面距离,如"850m"、"1.2km";没有定位或坐标时返回""
	 */
	public static String getDistance(String lonLat, LocationBean from) {
		if (from == null || TextUtil.isEmpty(lonLat)) {
			return "";
		}
		// Index 0 is longitude and index 1 is latitude; without a comma and two numbers the split
		// or the parse throws.
		String[] ll = lonLat.split(",");
		double lat1 = Math.toRadians(from.getLatitude());
		double lat2 = Math.toRadians(Double.parseDouble(ll[1].trim()));
		double dLon = Math.toRadians(Double.parseDouble(ll[0].trim()) - from.getLongitude());
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		double d = 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
		// The cast truncates, so 850.9 m gives "850m"; from 1000 m up, NumUtil.BigFormatJud2
		// formats the kilometres.
		return d < 1000 ? (int) d + "m" : NumUtil.BigFormatJud2(d / 1000) + "km";
	}
}

/*
 * Parses a backend coordinate string into map points.
 */
package com.cm.amap.utils;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapUtil {

	/**
	 * 解析后台坐标串 "经度,纬度;经度,纬度;..."，空串返回null
	 */
	public static List<LatLng> list(String latlon) {
		if (latlon == null || latlon.equals("")) {
			return null;
		}
		List<LatLng> list = new ArrayList<LatLng>();
		for (String point : latlon.split(";")) {
			String[] arr = point.split(",");
			// Each pair is longitude first, so the fields swap: "112.5,37.8" gives LatLng(37.8,
			// 112.5); a segment without a comma throws.
			list.add(new LatLng(Double.parseDouble(arr[1]), Double.parseDouble(arr[0])));
		}
		return list;
	}
}

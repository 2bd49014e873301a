/*
 * Converts search-service LatLonPoint lists into map LatLng lists in the same order, as
 * BusLineOverlay needs for its polyline and bounds; an empty input gives an empty list.
 */
package com.cm.amap.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class AMapServicesUtil {

	/**
	 * 搜索结果的坐标转成地图坐标，顺序不变
	 */
	public static ArrayList<LatLng> convertArrList(List<LatLonPoint> points) {
		ArrayList<LatLng> list = new ArrayList<LatLng>();
		for (LatLonPoint p : points) {
			list.add(new LatLng(p.getLatitude(), p.getLongitude()));
		}
		return list;
	}
}

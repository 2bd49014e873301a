/*
 * Keeps one bus line and the map it draws on: addToMap or addToMapGray draws the line's path as a
 * polyline plus a marker per station, removeFromMap takes them off again, and zoomToSpan recentres
 * the camera on the path's bounding box.
 */
package com.cm.amap.utils;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.busline.BusLineItem;
import com.zalravan.traver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上画一条公交线路：线路走向和各站点（起点、终点、途经站）
 */
public class BusLineOverlay {
	private AMap aMap;
	private BusLineItem busLineItem;
	/**
	 * Holds every marker added by draw, so removeFromMap can remove each one.
	 */
	private List<Marker> markers = new ArrayList<Marker>();
	private Polyline polyline;

	public BusLineOverlay(Context context, AMap aMap, BusLineItem busLineItem) {
		this.aMap = aMap;
		this.busLineItem = busLineItem;
	}

	public void addToMap() {
		draw(Color.argb(255, 0, 160, 238));
	}

	/**
	 * 灰色线路，用于在上面再画已乘坐的一段
	 */
	public void addToMapGray() {
		draw(Color.GRAY);
	}

	/**
	 * A second call does nothing, since the marker list is cleared and polyline is set to null.
	 */
	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
		if (polyline != null) {
			polyline.remove();
			polyline = null;
		}
	}

	/**
	 * 移动镜头到线路中心
	 */
	public void zoomToSpan() {
		List<LatLng> points = AMapServicesUtil.convertArrList(busLineItem.getDirectionsCoordinates());
		if (points.size() == 0) {
			return;
		}
		// Start values are the opposite extremes, so the first point sets every bound.
		double north = -90, south = 90, east = -180, west = 180;
		for (LatLng p : points) {
			north = Math.max(north, p.latitude);
			south = Math.min(south, p.latitude);
			east = Math.max(east, p.longitude);
			west = Math.min(west, p.longitude);
		}
		// Only the centre moves and the zoom is kept; e.g. latitudes 36.0 and 36.2 give a centre
		// latitude of 36.1.
		aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng((north + south) / 2, (east + west) / 2)));
	}

	private void draw(int color) {
		List<LatLng> points = AMapServicesUtil.convertArrList(busLineItem.getDirectionsCoordinates());
		polyline = aMap.addPolyline(new PolylineOptions().addAll(points).width(15).color(color));
		for (int i = 0; i < busLineItem.getBusStations().size(); i++) {
			// The first station gets the start icon, the last the end icon and the rest the bus
			// icon; a single station counts as first and gets the start icon.
			int icon = i == 0 ? R.drawable.amap_start
					: i == busLineItem.getBusStations().size() - 1 ? R.drawable.amap_end : R.drawable.amap_bus2;
			markers.add(aMap.addMarker(new MarkerOptions()
					.position(new LatLng(busLineItem.getBusStations().get(i).getLatLonPoint().getLatitude(),
							busLineItem.getBusStations().get(i).getLatLonPoint().getLongitude()))
					.icon(BitmapDescriptorFactory.fromResource(icon))));
		}
	}
}

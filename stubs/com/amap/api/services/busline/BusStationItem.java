package com.amap.api.services.busline;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;

/** Stand-in for AMap's bus station (com.amap.api.services.busline.BusStationItem). */
public class BusStationItem implements Serializable {
	private final String name;
	private final double latitude, longitude;

	public BusStationItem(String name, double latitude, double longitude) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getBusStationName() {
		return name;
	}

	public LatLonPoint getLatLonPoint() {
		return new LatLonPoint(latitude, longitude);
	}
}

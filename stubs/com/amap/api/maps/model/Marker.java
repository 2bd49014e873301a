package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/** Stand-in for a marker on AMap's map (com.amap.api.maps.model.Marker). */
public final class Marker {
	private final AMap map;
	private final MarkerOptions options;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}

	public void remove() {
		map.clearOne(this);
	}
}

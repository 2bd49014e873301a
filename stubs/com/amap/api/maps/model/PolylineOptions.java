package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for AMap's line settings (com.amap.api.maps.model.PolylineOptions). */
public final class PolylineOptions {
	final List<LatLng> points = new ArrayList<>();
	float width = 10;
	int color = 0xFF000000;

	public PolylineOptions addAll(Iterable<LatLng> latLngs) {
		for (LatLng l : latLngs) {
			points.add(l);
		}
		return this;
	}

	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}
}

package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

/** Stand-in for AMap's input tip (com.amap.api.services.help.Tip): a place name and its point. */
public class Tip {
	private final String name;
	private final LatLonPoint point;

	public Tip(String name, LatLonPoint point) {
		this.name = name;
		this.point = point;
	}

	public String getName() {
		return name;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}

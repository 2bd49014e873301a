package com.amap.api.maps.model;

/** Stand-in for AMap's my-location layer style (com.amap.api.maps.model.MyLocationStyle). */
public final class MyLocationStyle {
	/**
	 * Defaults here are type 0 with the dot hidden, while AMap defaults to its rotating follow
	 * mode with the dot shown.
	 */
	private int type;
	private BitmapDescriptor icon;
	private boolean show;
	private int strokeColor, fillColor;
	private float strokeWidth;

	public MyLocationStyle myLocationType(int type) {
		this.type = type;
		return this;
	}

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MyLocationStyle showMyLocation(boolean show) {
		this.show = show;
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		fillColor = color;
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}

	public int getMyLocationType() {
		return type;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public int getRadiusFillColor() {
		return fillColor;
	}
}

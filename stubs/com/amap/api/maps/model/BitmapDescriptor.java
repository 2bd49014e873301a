package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** Stand-in for AMap's marker image (com.amap.api.maps.model.BitmapDescriptor): a drawable id or a bitmap. */
public final class BitmapDescriptor {
	public final int resId;
	public final Bitmap bitmap;

	BitmapDescriptor(int resId, Bitmap bitmap) {
		this.resId = resId;
		this.bitmap = bitmap;
	}
}

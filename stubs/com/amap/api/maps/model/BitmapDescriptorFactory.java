/*
 * Keeps only the drawable id with no bitmap, whereas AMap's factory loads the resource into a
 * bitmap.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** Stand-in for AMap's marker image factory (com.amap.api.maps.model.BitmapDescriptorFactory). */
public final class BitmapDescriptorFactory {
	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId, null);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(0, bitmap);
	}
}

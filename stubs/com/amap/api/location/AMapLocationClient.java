package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AMap's location client (com.amap.api.location.AMapLocationClient), a device service: each
 * startLocation reports one fix on the main thread, built from the system properties amap.latitude,
 * amap.longitude, amap.citycode and amap.description, by default a point in the app's city (city code 0354).
 */
public class AMapLocationClient {
	private AMapLocationListener listener;

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
	}

	public void startLocation() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onLocationChanged(deviceFix());
			}
		});
	}

	/** Releases the client: a fix still on its way reaches no listener. */
	public void onDestroy() {
		listener = null;
	}

	/** The device's current position. */
	public static AMapLocation deviceFix() {
		return new AMapLocation(Double.parseDouble(System.getProperty("amap.latitude", "37.0296")),
				Double.parseDouble(System.getProperty("amap.longitude", "111.9118")),
				System.getProperty("amap.citycode", "0354"), System.getProperty("amap.description", "在人民广场附近"));
	}
}

/*
 * Each setter ignores its argument, unlike AMap, which applies it.
 */
package com.amap.api.location;

/** Stand-in for AMap's location settings (com.amap.api.location.AMapLocationClientOption): kept, not needed. */
public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	public void setLocationMode(AMapLocationMode mode) {
	}

	public void setNeedAddress(boolean need) {
	}

	public void setOnceLocation(boolean once) {
	}

	public void setWifiActiveScan(boolean scan) {
	}

	public void setMockEnable(boolean mock) {
	}

	public void setInterval(long millis) {
	}
}

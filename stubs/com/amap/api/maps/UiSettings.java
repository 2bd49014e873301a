package com.amap.api.maps;

/** Stand-in for AMap's map UI settings (com.amap.api.maps.UiSettings): remembers the zoom-button switch. */
public class UiSettings {
	private boolean zoomControls = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControls;
	}
}

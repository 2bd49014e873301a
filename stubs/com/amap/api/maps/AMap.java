package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's map controller (com.amap.api.maps.AMap): keeps the markers, polylines, camera and location
 * style the app sets, so the app's code runs and a test can read them. With the location layer on, it reports
 * the device's fix (the location stand-in's) to the my-location listener, as the map does.
 */
public class AMap {
	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	final List<Marker> markers = new ArrayList<>();
	final List<Polyline> polylines = new ArrayList<>();
	private final UiSettings uiSettings = new UiSettings();
	private OnMyLocationChangeListener locationListener;
	private OnMapTouchListener touchListener;
	private MyLocationStyle myLocationStyle;
	private LatLng target;
	private float zoom = 10;

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener l) {
		locationListener = l;
	}

	public void setOnMapTouchListener(OnMapTouchListener l) {
		touchListener = l;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public MyLocationStyle getMyLocationStyle() {
		return myLocationStyle;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled) {
			new Handler(Looper.getMainLooper()).post(() -> {
				if (locationListener != null) {
					locationListener.onMyLocationChange(AMapLocationClient.deviceFix());
				}
			});
		}
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/** The camera's centre (null until something moves it). */
	public LatLng getCameraTarget() {
		return target;
	}

	public float getCameraZoom() {
		return zoom;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(this, options);
		markers.add(m);
		return m;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline p = new Polyline(this, options);
		polylines.add(p);
		return p;
	}

	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<>(markers);
	}

	public List<Polyline> getPolylines() {
		return new ArrayList<>(polylines);
	}

	/** What Marker.remove and Polyline.remove do. */
	public void clearOne(Object markerOrPolyline) {
		markers.remove(markerOrPolyline);
		polylines.remove(markerOrPolyline);
	}

	public void clear() {
		markers.clear();
		polylines.clear();
	}

	/** A finger on the map (what the view would pass on). */
	public void touch(MotionEvent event) {
		if (touchListener != null) {
			touchListener.onTouch(event);
		}
	}
}

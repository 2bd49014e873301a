/*
 * Draws one bus route on an AMap map from a BusPath and a BusRouteResult passed in the launching
 * intent. onCreate forwards its state to the MapView, reads the two extras and obtains the map. It
 * then adds a blue polyline for every bus line in every step, and a bus marker at each stop on
 * those lines. Start and end markers and a camera move to the start follow. The MapView is also
 * forwarded onResume, onPause and onDestroy.
 */
package com.cm.amap.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.cm.amap.utils.AMapServicesUtil;
import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.entity.Account;
import com.cm.viewinject.ViewInject;
import com.zalravan.traver.R;

import java.util.List;

public class BusListDetailActivity extends DGBaseActivity<Account> implements View.OnClickListener{

	@ViewInject(id = R.id.map_detail)
	private MapView mapView;

	private AMap aMap;
	private BusRouteResult mBusRouteResult;
	private List<BusStep> busStep;
	private BusPath mBuspath;
	private List<RouteBusLineItem> routeBusLineItem;
	private List<LatLonPoint> latLonPoint;
	private List<BusStationItem> busStationItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_route_detail_activity);
		// mapView is reassigned to the route_map view of the layout set just above, and all map
		// calls below use this view.
		mapView = (MapView) findViewById(R.id.route_map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		
		// init must run before getAllLatLonPoint, because drawing goes through aMap.
		getIntentData();
		init();
		getAllLatLonPoint();

	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The map object is fetched only once, even if init runs again.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
	}

	/**
	 * 提取intent里的数据
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			mBuspath = intent.getParcelableExtra("bus_path");
			mBusRouteResult = intent.getParcelableExtra("bus_result");
		}

	}

	/**
	 * 画出方案：每段乘坐的线路、途经站点、起点和终点
	 */
	private void getAllLatLonPoint(){
		// If either extra is missing, nothing is drawn and the map stays empty.
		if (mBuspath == null || mBusRouteResult == null) {
			return;
		}
		busStep = mBuspath.getSteps();
		for (BusStep step : busStep) {
			routeBusLineItem = step.getBusLines();
			for (RouteBusLineItem item : routeBusLineItem) {
				latLonPoint = item.getPolyline();
				// convertArrList turns the service's LatLonPoint list into map coordinates; each
				// line is drawn 15 wide in opaque blue.
				aMap.addPolyline(new PolylineOptions().addAll(AMapServicesUtil.convertArrList(latLonPoint)).width(15).color(Color.argb(255, 0, 160, 238)));
				busStationItem = item.getBusStations();
				for (BusStationItem station : busStationItem) {
					aMap.addMarker(new MarkerOptions().position(new LatLng(station.getLatLonPoint().getLatitude(), station.getLatLonPoint().getLongitude()))
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_bus2)));
				}
			}
		}
		// The start and end markers use the route result's overall start and target positions, not
		// the first or last bus station.
		LatLonPoint start = mBusRouteResult.getStartPos();
		LatLonPoint end = mBusRouteResult.getTargetPos();
		aMap.addMarker(new MarkerOptions().position(new LatLng(start.getLatitude(), start.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_start)));
		aMap.addMarker(new MarkerOptions().position(new LatLng(end.getLatitude(), end.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_end)));
		// Centres the camera on the start point without changing the zoom.
		aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(start.getLatitude(), start.getLongitude())));
	}

@Override
public void onClick(View v) {
	
}

}

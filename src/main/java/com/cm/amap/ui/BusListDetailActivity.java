package com.cm.amap.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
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
		mapView = (MapView) findViewById(R.id.route_map);
		// This runs before init(), so getMap is called on a map view that has already received
		// onCreate.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		
		getIntentData();
		init();

	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The guard keeps the same AMap if init runs again.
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
			// Either field stays null when its extra is absent, because getParcelableExtra then
			// returns null.
			mBuspath = intent.getParcelableExtra("bus_path");
			mBusRouteResult = intent.getParcelableExtra("bus_result");
		}

	}

	private void getAllLatLonPoint(){
	}

@Override
public void onClick(View v) {
	
}

}

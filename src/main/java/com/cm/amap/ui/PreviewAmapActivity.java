/*
 * Shows one bus line on a map: onCreate sets up the MapView and starts a search by line id at
 * once, and onBusLineSearched draws the first returned line through BusLineOverlay and recentres
 * the camera on it. Each Activity lifecycle override forwards the matching call to the map view.
 */
package com.cm.amap.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.core.AMapException;
import com.cm.amap.utils.BusLineOverlay;
import com.cm.amap.utils.ToastUtil;
import com.zalravan.traver.R;

/**
 * 线路预览：按高德线路id（"lines_id"）搜索并在地图上画出整条线路，标题为"line_name"
 */
public class PreviewAmapActivity extends AppCompatActivity implements View.OnClickListener, BusLineSearch.OnBusLineSearchListener {

	private MapView mapView;
	private AMap aMap;
	private BusLineQuery busLineQuery;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_amap_activity);
		mapView = (MapView) findViewById(R.id.map);
		// AMap's MapView needs onCreate with the saved state before getMap, plus the matching
		// resume, pause, save and destroy calls below.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(false);
		// Zoom 13 stays in effect, since zoomToSpan later moves only the centre.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
		((TextView) findViewById(R.id.tv_preview_name)).setText(getIntent().getStringExtra("line_name"));
		((LinearLayout) findViewById(R.id.ll_preview_back)).setOnClickListener(this);

		// The query is kept so the callback can check that a result belongs to it.
		busLineQuery = new BusLineQuery(getIntent().getStringExtra("lines_id"), BusLineQuery.SearchType.BY_LINE_ID, "0354");
		BusLineSearch busLineSearch = new BusLineSearch(this, busLineQuery);
		busLineSearch.setOnBusLineSearchListener(this);
		busLineSearch.searchBusLineAsyn();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onBusLineSearched(BusLineResult result, int rCode) {
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			// A result for another query, or one with no lines, gets the no-data toast; only the
			// first returned line is drawn.
			if (result != null && result.getQuery().equals(busLineQuery) && result.getBusLines().size() > 0) {
				BusLineOverlay busLineOverlay = new BusLineOverlay(this, aMap, result.getBusLines().get(0));
				busLineOverlay.addToMap();
				busLineOverlay.zoomToSpan();
			} else {
				ToastUtil.show(this, "对不起，没有搜索到相关数据！");
			}
		} else {
			ToastUtil.showerror(this, rCode);
		}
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}

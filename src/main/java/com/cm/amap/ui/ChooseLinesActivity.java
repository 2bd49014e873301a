/*
 * Runs one asynchronous bus-route search from the Intent's FromAndTo when created and lists the
 * paths it returns. The result arrives in onBusRouteSearched, which stores it and hands its paths
 * to BusRouteAdapter; a row click then forwards that path together with the whole result. The back
 * area only finishes the screen.
 */
package com.cm.amap.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.cm.amap.adapter.BusRouteAdapter;
import com.cm.amap.utils.ToastUtil;
import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.entity.Account;
import com.cm.viewinject.ViewInject;
import com.zalravan.traver.R;

/**
 * 从当前位置到目的地的公交方案（"fromAndTo"，起终点名"start_point"/"end_point"），每个方案一行，
 * 点击打开BusListDetailActivity（"bus_path"、"bus_result"）
 */
public class ChooseLinesActivity extends DGBaseActivity<Account> implements View.OnClickListener, RouteSearch.OnRouteSearchListener {

	@ViewInject(id = R.id.ll_choose_lines_back, click = "onClick")
	private LinearLayout ll_choose_lines_back;
	@ViewInject(id = R.id.tv_choose_lines_start)
	private TextView tv_choose_lines_start;
	@ViewInject(id = R.id.tv_choose_lines_end)
	private TextView tv_choose_lines_end;
	@ViewInject(id = R.id.lv_choose_lines)
	private ListView lv_choose_lines;
	private BusRouteAdapter adapter;
	/**
	 * Set together with the adapter data, so any row that can be clicked already has its result
	 * stored here.
	 */
	private BusRouteResult busRouteResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base class title bar is hidden because this layout carries its own back area and
		// start and end labels.
		titleRl.setVisibility(View.GONE);
		setContentLayout(R.layout.choose_lines_activity);
		// start_point is read as a CharSequence and end_point as a String; a missing extra leaves
		// its label empty.
		tv_choose_lines_start.setText(getIntent().getCharSequenceExtra("start_point"));
		tv_choose_lines_end.setText(getIntent().getStringExtra("end_point"));
		adapter = new BusRouteAdapter(this);
		lv_choose_lines.setAdapter(adapter);
		lv_choose_lines.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(ChooseLinesActivity.this, BusListDetailActivity.class);
				it.putExtra("bus_path", (BusPath) adapter.getItem(position));
				it.putExtra("bus_result", busRouteResult);
				startActivity(it);
			}
		});

		RouteSearch.FromAndTo fromAndTo = getIntent().getParcelableExtra("fromAndTo");
		RouteSearch routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		// Bus default mode, the city code as given and night flag 0; the reply comes back through
		// the listener set just above.
		routeSearch.calculateBusRouteAsyn(new RouteSearch.BusRouteQuery(fromAndTo, RouteSearch.BusDefault, "0354", 0));
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
		// Any non-success code goes to ToastUtil.showerror; a success with no paths only shows a
		// toast and the list stays empty.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getPaths().size() > 0) {
				busRouteResult = result;
				adapter.setData(result.getPaths());
			} else {
				ToastUtil.show(this, "对不起，没有搜索到相关数据！");
			}
		} else {
			ToastUtil.showerror(this, rCode);
		}
	}
}

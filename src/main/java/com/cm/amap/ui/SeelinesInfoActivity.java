/*
 * Shows one bus line's details and its ordered stop list, with the boarding and alighting stops
 * flagged. onCreate reads the line id, boarding stop name, stop indexes, direction and time from
 * the launching intent, then calls getRecentTime. Only when that reply has code 1 and mentions
 * "time" does it call linesInfo, which fills the header text views and builds the stop list for
 * LinesStationAdapter2. searchLine and onBusLineSearched build the same kind of list from an AMap
 * bus line search. Both HTTP calls share one lazily created Volley queue, which onDestroy stops,
 * and both send the user to PhoneLoginActivity on code 1000.
 */
package com.cm.amap.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.AMapException;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cm.amap.adapter.LinesStationAdapter2;
import com.cm.amap.utils.ToastUtil;
import com.cm.common.constants.Sort;
import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.common.ui.PhoneLoginActivity;
import com.cm.entity.Account;
import com.cm.entity.Station;
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SeelinesInfoActivity extends DGBaseActivity<Account> implements View.OnClickListener, BusLineSearch.OnBusLineSearchListener {
	@ViewInject(click = "onClick", id = R.id.ll_see_lines_info_back)
	private LinearLayout ll_see_lines_info_back;
	@ViewInject(id = R.id.tv_see_lines_info_name)
	private TextView tv_see_lines_info_name;
	@ViewInject(id = R.id.tv_see_lines_start_time)
	private TextView tv_see_lines_start_time;
	@ViewInject(id = R.id.tv_see_lines_end_time)
	private TextView tv_see_lines_end_time;
	@ViewInject(id = R.id.tv_see_lines_info_spacing)
	private TextView tv_see_lines_info_spacing;
	@ViewInject(id = R.id.tv_see_lines_info_price)
	private TextView tv_see_lines_info_price;
	@ViewInject(id = R.id.tv_see_lines_info_near_time)
	private TextView tv_see_lines_info_near_time;
	@ViewInject(id = R.id.lv_see_lines_info)
	private ListView lv_see_lines_info;
	private AMap aMap;
	private BusLineQuery busLineQuery;// 公交线路查询条件
	private BusLineSearch busLineSearch;// 公交线路查询

	private BusLineResult busLineResult;// 公交线路查询结果

	private List<BusStationItem> lineItems = null;// 公交站点查询结果
	private List<Station> listStation;
	/**
	 * Stop names gathered by both list builders; each load appends to it and no code here clears
	 * it.
	 */
	private List<String> lintBustation = new ArrayList<String>();
	LinesStationAdapter2 adapter;
	/**
	 * All but station come from the launching intent; station holds the "station" field of the
	 * linesInfo reply, and both builders pass it to the adapter.
	 */
	String id, on_station, station, driving;
	/**
	 * onCreate replaces this with the "time" extra, and getStringExtra gives null when that extra
	 * is absent.
	 */
	String time = "0";
	/**
	 * Zero-based positions in the stop list of the boarding and alighting stops; when the extras
	 * are missing both default to 0, which flags the first stop.
	 */
	int on_dext, off_dext,count;
	/**
	 * Created on first use by getRecentTime or linesInfo and then shared, so the details request
	 * reuses the queue the first request made.
	 */
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleRl.setVisibility(View.GONE);
		setContentLayout(R.layout.see_lines_info_activity);
		adapter = new LinesStationAdapter2(this);
		id = getIntent().getStringExtra("id");
		time = getIntent().getStringExtra("time");
		on_station = getIntent().getStringExtra("on_station");
		on_dext = getIntent().getIntExtra("on_indext", 0);
		off_dext= getIntent().getIntExtra("off_indext", 0);
		driving= getIntent().getStringExtra("driving");
		try {
			// Starts the two-step load, since linesInfo is only reached from this request's
			// success callback; the encoding exception is only printed, which leaves the screen
			// unfilled.
			getRecentTime(id, on_station);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			// Stops the shared queue's dispatchers; the null check covers the case where no
			// request ever created it.
			mQueue.stop();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_see_lines_info_back:
			this.finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Fetches the line's details for the chosen direction and, on success, renders the header and
	 * the stop list; getRecentTime's success callback calls it.
	 */
	public void linesInfo(final String id) {
		List<String> list = new ArrayList<String>();
		list.add("line_id" + id);
		list.add("timestamp" + Sort.UrlTime());
		Sort.GetSign(list);
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		// Authenticates with the cached login id and token, then selects the line and its travel
		// direction.
		String url = "https://www.bus-service.example/App/" + "linesInfo.shtml" + "?id=" + CommonCache.getLoginInfo(this).id + "&token="
				+ CommonCache.getLoginInfo(this).token
				+ "&lines_id=" + id + "&driving_direction=" + driving;
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("获取详情", response);
				try {
					JSONObject obj = new JSONObject(response);
					int code = obj.getInt("code");
					// The return after finish() keeps the rest of the parsing from running once
					// the login screen has been started.
					if (obj.getInt("code") == 1000) {// 清除账号信息并重新登录
						SharedPreferences.Editor editor = getSharedPreferences("account", Context.MODE_PRIVATE).edit();
						editor.clear();
						editor.commit();
						Intent it = new Intent(SeelinesInfoActivity.this, PhoneLoginActivity.class);
						it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);
						finish();
						return;
					} else if (code == 1&&response.contains("id")) {
						JSONObject ob=obj.getJSONObject("data");
							tv_see_lines_info_name.setText(ob.getString("lines_name"));
							tv_see_lines_start_time.setText(ob.getString("start_time"));
							tv_see_lines_end_time.setText(ob.getString("end_time"));
							tv_see_lines_info_spacing.setText("间隔" + ob.getString("interval_time") + "一趟");
							tv_see_lines_info_price.setText(ob.getString("price"));
							tv_see_lines_info_near_time.setText(ob.getString("on_time"));
							station=ob.getString("station");
							// station_name is a comma-separated list in route order; for example
							// "A,B,C,D" gives four rows, and with on_indext 1 and off_indext 3
							// only B gets on_bus 1 and only D gets off_bus 1.
							String[] arr =ob.getString("station_name").split(",");	
							listStation = new ArrayList<Station>();
								for (int i = 0; i < arr.length; i++) {
									// This local Station shadows the String field station, so the
									// adapter call after the loop gets the reply's "station"
									// string, not the last row.
									Station station = new Station();
									lintBustation.add(arr[i]);
									station.name = arr[i];
									if (on_dext == i) {
										station.on_bus = 1;
									} else {
										station.on_bus = 0;
									}
									if (off_dext == i) {
										station.off_bus = 1;
									} else {
										station.off_bus = 0;
									}
									// Every row carries the same time value from the intent.
									station.time = time;
									listStation.add(station);
								}
							adapter.setData(listStation, station, on_dext, off_dext);
							lv_see_lines_info.setAdapter(adapter);
							return;
						} else if (code == 1) {
							Toast.makeText(SeelinesInfoActivity.this, obj.getString("msg"),
									Toast.LENGTH_SHORT).show();
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network and HTTP failures are only logged, and the views stay empty.
				Log.e("TAG", error.getMessage(), error);
			}
		});
		mQueue.add(stringRequest);
	}

	// 获取距离上车站最近的时间，成功后加载线路详情
		public void getRecentTime(final String id, final String on_car) throws UnsupportedEncodingException {
			List<String> list = new ArrayList<String>();
			list.add("line_id" + id);
			// on_car is the boarding stop name; below it is URL-encoded as UTF-8, and that is
			// where the declared UnsupportedEncodingException can arise.
			list.add("on_car" + on_car);
			list.add("timestamp" + Sort.UrlTime());
			Sort.GetSign(list);
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(this);
			}
			String url = "https://www.bus-service.example/App/" + "getRecentTime.shtml" + "?id=" + CommonCache.getLoginInfo(this).id
					+ "&token=" + CommonCache.getLoginInfo(this).token+ "&line_id=" + id + "&on_car="+URLEncoder.encode(on_car,"utf-8");
			StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.d("选择上车后获取距离上车站最近时间", response);
					try {
						JSONObject obj = new JSONObject(response);
						int code = obj.getInt("code");
						if (obj.getInt("code") == 1000) {// 清除账号信息并重新登录
							SharedPreferences.Editor editor = getSharedPreferences("account", Context.MODE_PRIVATE).edit();
							editor.clear();
							editor.commit();
							Intent it = new Intent(SeelinesInfoActivity.this, PhoneLoginActivity.class);
							it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(it);
							finish();
							return;
						} else if (code == 1) {
							// Success depends on "time" appearing in the raw text; a code 1 reply
							// without it only shows msg, and the details are never loaded.
							if (response.contains("time")) {
								// The returned object is discarded, but the call still throws
								// JSONException when "data" is absent or not an object, and that
								// skips linesInfo.
								obj.getJSONObject("data");
								// Passes the same line id on, so the details request follows only
								// a successful recent-time reply.
								linesInfo(id);	
							}else {
				            	Toast.makeText(SeelinesInfoActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
							}		
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("TAG", error.getMessage(), error);
				}
			});
			mQueue.add(stringRequest);
		}

	/**
	 * 通过公交线路id来搜索公交线路
	 * 
	 * @param id
	 *            公交线路id
	 */

	public void searchLine(String id) {

		// The query is kept in a field so onBusLineSearched can recognise results that belong to
		// it.
		busLineQuery = new BusLineQuery(id, BusLineQuery.SearchType.BY_LINE_ID, "0351");// 第一个参数表示公交线路名或者公交线路id，第二个参数表示公交线路查询，第三个参数表示所在城市名或者城市区号

		busLineQuery.setPageSize(10);// 设置每页返回多少条数据
		busLineSearch = new BusLineSearch(this, busLineQuery);
		busLineSearch.setOnBusLineSearchListener(this);// 设置数据返回的监听器
		busLineSearch.searchBusLineAsyn();// 开始搜索

	}

	@Override
	public void onBusLineSearched(BusLineResult result, int rCode) {

		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			// Results whose query differs from the one stored by searchLine fall to the "no data"
			// toast; results that match but are not line-id searches are dropped with no message.
			if (result != null && result.getQuery() != null && result.getQuery().equals(busLineQuery)) {
				if (result.getQuery().getCategory() == BusLineQuery.SearchType.BY_LINE_ID) {
					busLineResult = result;
					// Only the first returned line is used; its stations come in route order, so
					// on_dext and off_dext index them the same way as on the linesInfo path.
					lineItems = busLineResult.getBusLines().get(0).getBusStations();// 返回查询线路的所有车站
					listStation = new ArrayList<Station>();
					for (int i = 0; i < lineItems.size(); i++) {
						Station station = new Station();
						lintBustation.add(lineItems.get(i).getBusStationName());
						station.name = lineItems.get(i).getBusStationName();
						if (on_dext == i) {
							station.on_bus = 1;
						} else {
							station.on_bus = 0;
						}
						if (off_dext == i) {
							station.off_bus = 1;
						} else {
							station.off_bus = 0;
						}
						station.time = time;
						listStation.add(station);
					}
					// Here station is the String field, which only a linesInfo reply sets.
					adapter.setData(listStation, station, on_dext, off_dext);
					lv_see_lines_info.setAdapter(adapter);
				}

			} else {
				// Reached with a success code when the result is null or belongs to another query.
				ToastUtil.show(SeelinesInfoActivity.this, "对不起，没有搜索到相关数据！");
			}

		} else {
			// ToastUtil turns any non-success code into a message.
			ToastUtil.showerror(SeelinesInfoActivity.this, rCode);

		}

	}

}

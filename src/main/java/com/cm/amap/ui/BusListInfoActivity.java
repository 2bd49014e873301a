/*
 * Shows the vehicles running on one bus line and lets the user pick a boarding stop, an alighting
 * stop and then a vehicle before confirming the trip. On creation it queues two Volley requests
 * that do not wait for each other: one fills the vehicle list and the other fills the stop names
 * used by the wheel picker. The first vehicle's line id also starts an AMap bus-line search, which
 * supplies stop names only when none are set yet. Once both stops are chosen, the vehicle search
 * reruns filtered by them, and confirming sends the stops and opens the map screen with the
 * selection. Each request signs a list of name-plus-value strings with Sort.GetSign and sends the
 * cached login id and token.
 */
package com.cm.amap.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cm.amap.adapter.BusListAdapter;
import com.cm.amap.utils.ToastUtil;
import com.cm.common.constants.Sort;
import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.common.ui.PhoneLoginActivity;
import com.cm.dialog.loopview.LoopView;
import com.cm.dialog.loopview.OnItemSelectedListener;
import com.cm.entity.Account;
import com.cm.entity.BusList;
import com.cm.entity.Station;
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusListInfoActivity  extends DGBaseActivity<Account> implements View.OnClickListener, BusLineSearch.OnBusLineSearchListener{

	@ViewInject(id = R.id.ll_buslist_info_back,click="onClick")
	private LinearLayout ll_buslist_info_back;
	@ViewInject(id = R.id.tv_buslist_info_on_car,click="onClick")
	private TextView tv_buslist_info_on_car;
	@ViewInject(id = R.id.tv_buslist_info_off_car,click="onClick")
	private TextView tv_buslist_info_off_car;
	@ViewInject(id = R.id.tv_buslist_info_confirm,click="onClick")
	private TextView tv_buslist_info_confirm;
	@ViewInject(id = R.id.lv_buslist_info)
	private ListView lv_buslist_info;
	/**
	 * Shown and hidden together with the station picker panel.
	 */
	@ViewInject(id = R.id.tv_buslist_info_yinying)
	private TextView tv_buslist_info_yinying;
	@ViewInject(id = R.id.tv_buslist_station_confirm,click="onClick")
	private TextView tv_buslist_station_confirm;
	@ViewInject(id = R.id.tv_buslist_station_cancel,click="onClick")
	private TextView tv_buslist_station_cancel;
	@ViewInject(id = R.id.tv_buslist_map,click="onClick")
	private TextView tv_buslist_map;
	@ViewInject(id = R.id.ll_buslist_station_sellect)
	private LinearLayout ll_buslist_station_sellect;
	@ViewInject(id = R.id.loopView_buslist)
	private LoopView loopView_buslist;/// 中间下拉轮滚
	/**
	 * Set to 0 when the picker is opened for boarding and to 1 for alighting; the picker's confirm
	 * button reads it to decide which stop to store.
	 */
	int count;
	private BusListAdapter adapter;
	private AMap aMap;
	private BusLineSearch busLineSearch;
	private BusLineQuery busLineQuery;
	private BusLineResult busLineResult;
	/**
	 * Stops of the first line returned by the AMap search.
	 */
	private List<BusStationItem> lineItems = null;
	/**
	 * Stop names shown in the wheel, indexed by on_dext and off_dext; null until the server stop
	 * request or the AMap search fills it.
	 */
	private List<String> lintBustation;
	/**
	 * Vehicles appended by both vehicle requests and handed to the adapter; posion indexes into
	 * it.
	 */
	List<BusList> listms ;
	BusList  buslist;
	String onlonlng;
	private List<Station> listStation;
	/**
	 * Wheel indexes last reported by the picker listeners; they start at 0, which matches
	 * setInitPosition(0).
	 */
	int on_dext= 0;
	int off_dext = 0;
	/**
	 * Chosen stop names; each stays null until the picker is confirmed for that side.
	 */
	String on_station;
	String off_station;
	/**
	 * Selected row in listms, or -1 when no row is selected; searchBusList resets it.
	 */
	int posion = -1;
	/**
	 * Created lazily by whichever request method runs first, shared by all of them, and stopped in
	 * onDestroy.
	 */
	private RequestQueue mQueue;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleRl.setVisibility(View.GONE);
		setContentLayout(R.layout.bus_list_info_activity);
		// The launching intent must carry a BusList under "buslist"; its id drives both initial
		// requests and the confirmation.
		buslist = (BusList) getIntent().getSerializableExtra("buslist");
		listms = new ArrayList<>();
		adapter = new BusListAdapter(this);
		getAllMyBuslist(buslist.id+"");
		busLinesStation(buslist.id+"");
		// Confirm starts gray and disabled and is enabled only by a row tap made after both stops
		// are set.
		tv_buslist_info_confirm.setBackground(getResources().getDrawable(R.drawable.textview_bg_gray));
		tv_buslist_info_confirm.setEnabled(false);
		lv_buslist_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 选中点击的车辆并启用确认按钮
				if(on_station!=null&&off_station!=null){
				// Rows tapped before both stops are chosen are ignored, so the unfiltered list
				// cannot be selected.
				posion = position;
				adapter.setSelectedPosition(position);
				// Invalidating makes the list rebuild its rows so the new highlight is drawn.
				adapter.notifyDataSetInvalidated();
				tv_buslist_info_confirm.setBackground(getResources().getDrawable(R.drawable.layer_on));
				tv_buslist_info_confirm.setEnabled(true);
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mQueue is null if no request was ever queued; stopping it halts dispatch of any pending
		// requests.
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_buslist_info_back:
			finish();
			break;
			//路线
		case R.id.tv_buslist_map:
			// The preview screen gets the line's gaode_id under the key "lines_id".
			Intent its = new Intent(BusListInfoActivity.this, PreviewAmapActivity.class);
			its.putExtra("lines_id", buslist.gaode_id);
			its.putExtra("line_name", buslist.bus_name);
			startActivity(its);
			
			break;
			//在何处上车
		case R.id.tv_buslist_info_on_car:
			// The listener is replaced on each opening, so wheel moves write only to the index of
			// the side being chosen.
			count=0;
			tv_buslist_info_yinying.setVisibility(View.VISIBLE);
			ll_buslist_station_sellect.setVisibility(View.VISIBLE);
			loopView_buslist.setListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(int index) {
					on_dext = index;
				}
			});
			// Without stop names the panel still opens, and the wheel's items are left unchanged.
			if (lintBustation != null) {
				loopView_buslist.setItems(lintBustation);
				loopView_buslist.setNotLoop();
				loopView_buslist.setInitPosition(0);
			}
			break;
			//在何处下车
		case R.id.tv_buslist_info_off_car:
			count=1;
			tv_buslist_info_yinying.setVisibility(View.VISIBLE);
			ll_buslist_station_sellect.setVisibility(View.VISIBLE);
			loopView_buslist.setListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(int index) {
					off_dext = index;
				}
			});
			if (lintBustation != null) {
				loopView_buslist.setItems(lintBustation);
				loopView_buslist.setNotLoop();
				loopView_buslist.setInitPosition(0);
			}
			break;
			//确定用车
		case R.id.tv_buslist_info_confirm:
			// Stops are checked again here; the vehicle choice is enforced only by the button
			// being disabled until a row is tapped.
			if(on_station==null){ //起点
				Toast.makeText(BusListInfoActivity.this, "请选择上车站", Toast.LENGTH_SHORT).show();
			}else if(off_station==null){
				Toast.makeText(BusListInfoActivity.this, "请选择下车站", Toast.LENGTH_SHORT).show();
			}else{
				try {
					// An encoding failure is only logged, and nothing is sent.
					conFirmLines(on_station, off_station);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}
			
			break;
			//取消选择站
		case R.id.tv_buslist_station_cancel:
			// Cancel hides the panel without touching the stored stops or indexes.
			tv_buslist_info_yinying.setVisibility(View.GONE);
			ll_buslist_station_sellect.setVisibility(View.GONE);
			break;
		case R.id.tv_buslist_station_confirm:
			// For example, boarding confirmed at wheel index 2 stores lintBustation.get(2) as
			// on_station, and if off_station is already set, the filtered search is sent; any
			// count other than 0 stores the alighting stop instead.
			if(count == 0 && lintBustation != null){
				on_station = lintBustation.get(on_dext);
				tv_buslist_info_on_car.setText(lintBustation.get(on_dext));
				if(off_station!=null){
					// The adapter is emptied before the filtered request so stale rows are not
					// shown while waiting.
					adapter.clearData();
					try {
						searchBusList(buslist.id+"", on_station,off_station);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			
			}else if(lintBustation != null){
				off_station = lintBustation.get(off_dext);
				tv_buslist_info_off_car.setText(lintBustation.get(off_dext));
				if(on_station!=null){
					adapter.clearData();
					try {
						searchBusList(buslist.id+"", on_station,off_station);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			// The panel is hidden in every case, including when no stop names were available.
			tv_buslist_info_yinying.setVisibility(View.GONE);
			ll_buslist_station_sellect.setVisibility(View.GONE);
		}
	}
	/**
	 * Fetches the line's stop names for the wheel picker; the signed list holds "line_id" plus the
	 * id and "timestamp" plus the time.
	 */
	public void busLinesStation(String line_id){
		List<String> list = new ArrayList<>();
		list.add("line_id" + line_id);
		list.add("timestamp" + Sort.UrlTime());
		String sign = Sort.GetSign(list);
		
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		String url = "https://api.transit.example/App/busLinesStation.shtml?timestamp="
					+ Sort.UrlTime() + "&sign=" + sign + "&id=" + CommonCache.getLoginInfo(this).id + "&token=" + CommonCache.getLoginInfo(this).token +"&lines_id="+line_id;
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("车站列表", response);
						try {
							JSONObject obj = new JSONObject(response);
							// Only code 1 with the text "station" somewhere in the raw body is
							// parsed.
							if (obj.getInt("code")==1) {
								if(response.contains("station")){
									JSONObject ja = obj.getJSONObject("data");
									// 线路的站名；线路搜索结果只在尚无站名时填入
									lintBustation = new ArrayList<>(Arrays.asList(StringUtils.split(ja.getString("station_name"),",")));
	                              
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures are only logged, and lintBustation stays null unless the AMap
						// search fills it.
						Log.e("TAG", error.getMessage(), error);
					}

				});
		mQueue.add(stringRequest);
	}
	/**
	 * Fetches every vehicle now running on the line, with no stop filter.
	 */
	public void getAllMyBuslist(String line_id){
		List<String> list = new ArrayList<>();
		list.add("line_id" + line_id);
		list.add("timestamp" + Sort.UrlTime());
		String sign = Sort.GetSign(list);

		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		String url = "https://api.transit.example/App/getMyAllBusList.shtml?timestamp="
				+ Sort.UrlTime() + "&sign=" + sign + "&id=" + CommonCache.getLoginInfo(this).id + "&token=" + CommonCache.getLoginInfo(this).token +"&lines_id="+line_id;
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("当前行驶中的车列表", response);
						try {
							JSONObject obj = new JSONObject(response);
							int code = obj.getInt("code");
							// Code 1000 clears the saved "account" preferences, opens phone login
							// and closes this screen.
							if (obj.getInt("code")==1000) { // token失效重新登录
								SharedPreferences sp = getSharedPreferences("account", MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.clear();
								editor.commit();
								Intent it = new Intent(BusListInfoActivity.this, PhoneLoginActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
								startActivity(it); 
								finish();
							}else if (code ==1) {
								// The "lines_name" text check decides between parsing rows and the
								// no-vehicles toast; a missing key in any element throws
								// JSONException, which ends the loop and leaves the adapter
								// unchanged.
								if(response.contains("lines_name")){
									JSONArray ja = obj.getJSONArray("data");
									for (int i = 0; i < ja.length(); i++) {
										BusList bl = new BusList();
										JSONObject js = ja.getJSONObject(i);
										bl.bus_name  = js.getString("lines_name");
										bl.bus_number  = js.getString("bus_number");
										bl.bus_station = js.getString("station");
										bl.bus_num = js.getString("number");
										bl.bus_time = js.getString("time");
										bl.lines_id =  js.getString("lines_id");
										listms.add(bl);
									}
									// The first vehicle's lines_id starts the AMap stop search,
									// whose results fill the picker only if the server has not.
									searchLine(listms.get(0).lines_id);
									adapter.setData(listms);
									lv_buslist_info.setAdapter(adapter);
								}else{
									Toast.makeText(BusListInfoActivity.this, "暂无运行车辆", Toast.LENGTH_SHORT).show();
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
	 * Clears the selection first because the list contents are about to change, so a stale posion
	 * can never reach conFirmLines.
	 */
	public void searchBusList(String line_id,String on_station,String off_station) throws UnsupportedEncodingException{
		posion = -1;
		adapter.setSelectedPosition(-1);
		tv_buslist_info_confirm.setBackground(getResources().getDrawable(R.drawable.textview_bg_gray));
		tv_buslist_info_confirm.setEnabled(false);
		List<String> list = new ArrayList<>();
		list.add("line_id" + line_id);
		list.add("on_station" + on_station);
		list.add("off_station" + off_station);
		list.add("timestamp" + Sort.UrlTime());
		// The stop names are signed raw, while the URL carries them UTF-8 URL-encoded; URLEncoder
		// turns a space into "+".
		String sign = Sort.GetSign(list);

		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		String url = "https://api.transit.example/App/searchBusList.shtml?timestamp="
					+ Sort.UrlTime() + "&sign=" + sign + "&id=" + CommonCache.getLoginInfo(this).id + "&token=" + CommonCache.getLoginInfo(this).token +"&line_id="+line_id
					+ "&on_station="+URLEncoder.encode(on_station, "utf-8")+"&off_station="+URLEncoder.encode(off_station, "utf-8");
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("根据选中的上下车站筛选车列表", response);
						try {
							JSONObject obj = new JSONObject(response);
							int code = obj.getInt("code");
							if (obj.getInt("code")==1000) { // token失效重新登录
								SharedPreferences sp = getSharedPreferences("account", MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.clear();
								editor.commit();
								Intent it = new Intent(BusListInfoActivity.this, PhoneLoginActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
								startActivity(it); 
								finish();
							}else if (code ==1) {
								// Parsed the same way as getAllMyBuslist, with the rows appended
								// to listms.
								if(response.contains("lines_name")){
									JSONArray ja = obj.getJSONArray("data");
									for (int i = 0; i < ja.length(); i++) {
										BusList bl = new BusList();
										JSONObject js = ja.getJSONObject(i);
										bl.bus_name  = js.getString("lines_name");
										bl.bus_number  = js.getString("bus_number");
										bl.bus_station = js.getString("station");
										bl.bus_num = js.getString("number");
										bl.bus_time = js.getString("time");
										bl.lines_id =  js.getString("lines_id");
										listms.add(bl);
									}
									searchLine(listms.get(0).lines_id);
									adapter.setData(listms);
									lv_buslist_info.setAdapter(adapter);
								}else{
									// Shown when a successful response has no vehicle rows for the
									// chosen stops.
									Toast.makeText(BusListInfoActivity.this, "暂无行驶中车辆", Toast.LENGTH_SHORT).show();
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
	public void searchLine(String id) {
		// Each call replaces busLineQuery, and onBusLineSearched drops any result whose query is
		// not this latest one.
		busLineQuery = new BusLineQuery(id, BusLineQuery.SearchType.BY_LINE_ID, "0351");
		busLineQuery.setPageSize(10);
		busLineSearch = new BusLineSearch(this, busLineQuery);
		busLineSearch.setOnBusLineSearchListener(this);
		busLineSearch.searchBusLineAsyn(); // 异步搜索公交线路
	}
	/**
	 * Unlike the other requests, the signed list here also holds the login id and token along with
	 * both stop names.
	 */
	public void conFirmLines(String on_bus,final String off_bus) throws UnsupportedEncodingException{
		List<String> list = new ArrayList<>();
		list.add("id" + CommonCache.getLoginInfo(this).id);
		list.add("token" + CommonCache.getLoginInfo(this).token);
		list.add("on_car" + on_bus);
		list.add("off_car" + off_bus);
		list.add("timestamp" + Sort.UrlTime());
		
		String sign = Sort.GetSign(list);
		
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		// Stop names are URL-encoded only for the URL, and the raw names stay in the signed list.
		String on_bu = URLEncoder.encode(on_bus, "utf-8"); 
		String off_bu = URLEncoder.encode(off_bus, "utf-8");
		String url = "https://api.transit.example/App/confirmLines.shtml?timestamp="+ Sort.UrlTime() + "&sign=" + sign + "&id=" + CommonCache.getLoginInfo(this).id 
				   + "&token=" + CommonCache.getLoginInfo(this).token + "&on_car="+on_bu+"&off_car="+off_bu + "&line_id="+buslist.id;
		
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("确认线路", response);
						try {
							JSONObject obj = new JSONObject(response);
							int code = obj.getInt("code");
							// Code 1000 is handled the same way as in the vehicle requests.
							if (obj.getInt("code")==1000) { // token失效重新登录
								SharedPreferences sp = getSharedPreferences("account", MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.clear();
								editor.commit();
								Intent it = new Intent(BusListInfoActivity.this, PhoneLoginActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
								startActivity(it); 
								finish();
							}else if (code ==1) {
								JSONObject jo = obj.getJSONObject("data");
								// data must hold "latlon" and "traver_id", or JSONException stops
								// the navigation.
								onlonlng = jo.getString("latlon");
								Intent it = new Intent(BusListInfoActivity.this, MineAMapActivity.class);
								it.putExtra("id", buslist.id);
								it.putExtra("line_name", buslist.bus_name);
								it.putExtra("on_station", on_station);
								it.putExtra("off_station", off_station);
								it.putExtra("on_dext",on_dext);
								it.putExtra("off_dext",off_dext);
								// posion is at least 0 here because confirm becomes enabled only
								// after a row tap, and searchBusList disables it whenever it
								// resets posion.
								it.putExtra("time",listms.get(posion).bus_time);
								it.putExtra("driving", "1");
								it.putExtra("lonlng", onlonlng);
								it.putExtra("gaode_id", buslist.gaode_id);
								it.putExtra("traver_id", jo.getString("traver_id"));
								startActivity(it);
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

				}) {
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						Map<String, String> map=new HashMap<String, String>();
						map.put("Charset", "utf-8");
						map.put("Content-Type", "application/x-javascript");
						map.put("Accept-Encoding", "gzip,deflate");
						return map;
					}
				};
		mQueue.add(stringRequest);
	}
	@Override
	public void onBusLineSearched(BusLineResult result, int rCode) {
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			// A result is used only on success, when it comes from the latest query and holds at
			// least one line.
			if (result != null && result.getQuery() != null && result.getQuery().equals(busLineQuery) && !result.getBusLines().isEmpty()) {
				if (result.getQuery().getCategory() == BusLineQuery.SearchType.BY_LINE_ID) {
					busLineResult = result;
					// Only the first returned line's stations are read.
					lineItems = busLineResult.getBusLines().get(0).getBusStations();
					listStation = new ArrayList<Station>();
					// Names from the search are used only when the server stop list has not
					// arrived, and a later server response replaces them.
					if (lintBustation == null) {
						lintBustation = new ArrayList<String>();
						for (int i = 0; i < lineItems.size(); i++) {
							lintBustation.add(lineItems.get(i).getBusStationName());
						}
					}

				}
			} else {
				ToastUtil.show(BusListInfoActivity.this, "对不起，没有搜索到相关数据！");
			}
		} else {
			// Any non-success code is passed to ToastUtil.showerror for display.
			ToastUtil.showerror(this, rCode);
		}
	
	}
}

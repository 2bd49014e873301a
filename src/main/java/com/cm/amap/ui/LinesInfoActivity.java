/*
 * Shows one bus line's details from the app server, lets the user pick boarding and alighting
 * stations on a wheel picker, and posts the chosen pair before opening a map screen. onCreate
 * reads the "lines" extra and calls linesInfo, whose response fills the header views and two
 * station lists: lintBustation holds names, listStation holds adapter rows. The picker handlers in
 * onClick store positions in on_dext and off_dext, which index into those lists. The picker's
 * confirm button turns those positions into station names, and the main confirm button sends them
 * through conFirmLines. All requests share one lazily created Volley queue, which onDestroy stops.
 */
package com.cm.amap.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import com.android.volley.AuthFailureError;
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
import com.cm.dialog.loopview.LoopView;
import com.cm.dialog.loopview.OnItemSelectedListener;
import com.cm.entity.Account;
import com.cm.entity.Lines;
import com.cm.entity.Station;
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements the AMap bus-line search listener, so searchLine and onBusLineSearched offer a
 * second way to fill the station lists from the map service instead of the server.
 */
public class LinesInfoActivity extends DGBaseActivity<Account>
		implements View.OnClickListener, BusLineSearch.OnBusLineSearchListener {
	/**
	 * Views whose annotation names a click target are the ones handled by the switch in onClick.
	 */
	@ViewInject(click = "onClick", id = R.id.ll_lines_info_back)
	private LinearLayout ll_lines_info_back;
	@ViewInject(id = R.id.lv_lines_info)
	private ListView lv_lines_info;
	@ViewInject(id = R.id.tv_lines_info_name)
	private TextView tv_lines_info_name;
	@ViewInject(id = R.id.tv_lines_start_time)
	private TextView tv_lines_start_time;
	@ViewInject(id = R.id.tv_lines_end_time)
	private TextView tv_lines_end_time;
	@ViewInject(id = R.id.tv_lines_info_spacing)
	private TextView tv_lines_info_spacing;
	@ViewInject(id = R.id.tv_lines_info_price)
	private TextView tv_lines_info_price;
	@ViewInject(click = "onClick", id = R.id.tv_lines_info_collect)
	private TextView tv_lines_info_collect;
	@ViewInject(id = R.id.tv_lines_info_near_time)
	private TextView tv_lines_info_near_time;
	@ViewInject(click = "onClick", id = R.id.tv_lines_info_map)
	private TextView tv_lines_info_map;
	@ViewInject(click = "onClick", id = R.id.tv_lines_info_on_car)
	private TextView tv_lines_info_on_car;
	@ViewInject(click = "onClick", id = R.id.tv_lines_info_off_car)
	private TextView tv_lines_info_off_car;
	@ViewInject(click = "onClick", id = R.id.tv_lines_info_confirm)
	private TextView tv_lines_info_confirm;
	@ViewInject(click = "onClick", id = R.id.tv_lines_info_change)
	private TextView tv_lines_info_change;
	/**
	 * Shown and hidden together with ll_station_sellect, as the backdrop while the station picker
	 * is open.
	 */
	@ViewInject(id = R.id.tv_lines_info_yinying)
	private TextView tv_lines_info_yinying;
	@ViewInject(id = R.id.ll_station_sellect)
	private LinearLayout ll_station_sellect;
	/**
	 * Wheel picker whose items and listener are rebuilt every time the boarding or alighting
	 * picker is opened.
	 */
	@ViewInject(id = R.id.loopView)
	private LoopView loopView;

	@ViewInject(click = "onClick", id = R.id.tv_station_confirm)
	private TextView tv_station_confirm;
	@ViewInject(click = "onClick", id = R.id.tv_station_cancel)
	private TextView tv_station_cancel;

	private BusLineResult busLineResult;// 公交线路搜索返回的结果
	private BusLineQuery busLineQuery;// 公交线路查询的查询类
	private BusLineSearch busLineSearch;// 公交线路查询
	private List<BusStationItem> lineItems = null;// 公交线路查询到的公交站信息
	private AMap aMap;

	/**
	 * Rows for the station adapter, kept in the same order as lintBustation so one index addresses
	 * both; getRecentTime replaces the row at on_dext.
	 */
	private List<Station> listStation;
	LinesStationAdapter2 adapter;
	Lines line;
	/**
	 * Station names in line order, as split from the server's comma-separated list; on_dext and
	 * off_dext are positions in this list.
	 */
	private List<String> lintBustation = new ArrayList<String>();
	/**
	 * Raw "station" value from the line details response, passed to the adapter with the rows.
	 */
	String station;
	String on_station;
	String off_station;
	/**
	 * A value of 0 doubles as "not chosen" in the picker branches, so picking the first station to
	 * board is treated like having no boarding pick.
	 */
	int on_dext = 0;
	int off_dext = 0;
	/**
	 * Sent as driving_direction and forwarded to the map screen; nothing in this class changes it
	 * from "0".
	 */
	String driving = "0";
	String onlonlng;
	/**
	 * Nearest arrival time for the boarding station, filled by getRecentTime and forwarded on
	 * confirm.
	 */
	String time;
	/**
	 * Records which picker is open: 0 for boarding, 1 for alighting; read when the picker's
	 * confirm button is tapped.
	 */
	int count;
	/**
	 * Line and map ids for the opposite direction, taken from the details response and swapped in
	 * by the change button.
	 */
	String other_lines_id;
	String other_gaode_id;
	String gaode_id;
	String id;
	String line_name;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleRl.setVisibility(View.GONE);
		setContentLayout(R.layout.lines_info_activity);

		adapter = new LinesStationAdapter2(this);
		// The "lines" extra is required; if it is missing, the next line fails on a null line.
		line = (Lines) getIntent().getSerializableExtra("lines");
		gaode_id = line.gaode_id;
		id = line.id + "";
		linesInfo(line.id + "", driving);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			// Stops the shared queue's dispatchers when the screen goes away.
			mQueue.stop();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_lines_info_back:
			finish();
			break;
		case R.id.tv_lines_info_change:
			// Switches to the opposite direction and clears both picks and their labels before
			// refetching, so old indexes cannot point into the new station list. other_lines_id is
			// only set after a details response has arrived.
			id = other_lines_id;
			gaode_id = other_gaode_id;
			on_dext = 0;
			off_dext = 0;
			on_station = null;
			off_station = null;
			tv_lines_info_on_car.setText("在何处上车");
			tv_lines_info_off_car.setText("在何处下车");
			linesInfo(other_lines_id, driving);
			break;
		case R.id.tv_lines_info_collect:
			CollectLines(id);
			break;
		case R.id.tv_lines_info_map:
			Intent its = new Intent(this, PreviewAmapActivity.class);
			its.putExtra("lines_id", gaode_id);
			its.putExtra("line_name", line_name);
			startActivity(its);
			break;
		case R.id.tv_lines_info_on_car:
			count = 0;
			tv_lines_info_yinying.setVisibility(View.VISIBLE);
			ll_station_sellect.setVisibility(View.VISIBLE);
			// Once an alighting station is chosen, only stations before it are offered, so
			// boarding always precedes alighting. Example: off_dext 3 gives items 0,1,2, and the
			// picked index is used as on_dext directly. Otherwise every station but the last is
			// offered.
			if (off_dext != 0) {
				List<String> lintBustation_on1 = new ArrayList<String>();
				for (int i = 0;i < off_dext; i++) {
					lintBustation_on1.add(lintBustation.get(i));
				}
				loopView.setListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(int index) {
						on_dext = index;
					}
				});
				// 配置数据
				loopView.setItems(lintBustation_on1);
				loopView.setNotLoop();
				loopView.setInitPosition(0);
			} else {
				List<String> lintBustation_on2 = new ArrayList<String>();
				for (int i = 0; i < lintBustation.size() - 1; i++) {
					lintBustation_on2.add(lintBustation.get(i));
				}
				loopView.setListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(int index) {
						on_dext = index;
					}
				});
				// 配置数据
				loopView.setItems(lintBustation_on2);
				loopView.setNotLoop();
				loopView.setInitPosition(0);
			}
			break;
		case R.id.tv_lines_info_off_car:
			count = 1;
			tv_lines_info_yinying.setVisibility(View.VISIBLE);
			ll_station_sellect.setVisibility(View.VISIBLE);
			// Only stations after the boarding one are offered, so the picker index is offset back
			// into lintBustation. Example: on_dext 2 with six stations offers items 3,4,5; picking
			// index 1 gives off_dext 2+1+1 = 4.
			if (on_dext != 0) {
				List<String> lintBustation_off1 = new ArrayList<String>();
				for (int i = on_dext + 1; i < lintBustation.size(); i++) {
					lintBustation_off1.add(lintBustation.get(i));
				}
				loopView.setListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(int index) {
						off_dext = on_dext + 1 + index;
					}
				});
				// 配置数据
				loopView.setItems(lintBustation_off1);
				loopView.setNotLoop();
				loopView.setInitPosition(0);
			} else {
				List<String> lintBustation_off2 = new ArrayList<String>();
				// With no boarding pick, the list starts at the second station, so off_dext is
				// index + 1.
				for (int i = 1; i < lintBustation.size(); i++) {
					lintBustation_off2.add(lintBustation.get(i));
				}
				loopView.setListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(int index) {
						off_dext = index + 1;
					}
				});
				// 配置数据
				loopView.setItems(lintBustation_off2);
				loopView.setNotLoop();
				loopView.setInitPosition(0);
			}
			break;
		case R.id.tv_lines_info_confirm:
			// Both station names must have been confirmed through the picker before anything is
			// sent.
			if (on_station == null) {
				Toast.makeText(this, "请选择上车站", Toast.LENGTH_SHORT).show();
			} else if (off_station == null) {
				Toast.makeText(this, "请选择下车站", Toast.LENGTH_SHORT).show();
			} else {
				try {
					conFirmLines(on_station, off_station);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.tv_station_cancel:
			tv_lines_info_yinying.setVisibility(View.GONE);
			ll_station_sellect.setVisibility(View.GONE);
			break;
		case R.id.tv_station_confirm:
			// The station name is read from lintBustation at the stored index. For boarding, the
			// nearest-arrival lookup is requested first, but on_station and its label are set
			// right away, without waiting for its response.
			if (count == 0) {
				try {
					getRecentTime(id, lintBustation.get(on_dext));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				on_station = lintBustation.get(on_dext);
				tv_lines_info_on_car.setText(lintBustation.get(on_dext));
			} else {
				off_station = lintBustation.get(off_dext);
				tv_lines_info_off_car.setText(lintBustation.get(off_dext));
			}

			tv_lines_info_yinying.setVisibility(View.GONE);
			ll_station_sellect.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Fetches the line details for one line and direction. The value returned by GetSign is not
	 * used. The URL carries only the account id, token, line id and direction.
	 */
	public void linesInfo(String id, String driving) {
		List<String> list = new ArrayList<String>();
		list.add("line_id" + id);
		list.add("timestamp" + Sort.UrlTime());
		Sort.GetSign(list);
		// 通过Volley.newRequestQueue获得一个RequestQueue对象
		if (mQueue == null) {
			// Created on first use and reused by every request method in this class.
			mQueue = Volley.newRequestQueue(this);
		}
		// 创建一个StringRequest对象
		String url = "https://www.transit-app.example/App/linesInfo.shtml?id=" + CommonCache.getLoginInfo(this).id+ "&token="
				+ CommonCache.getLoginInfo(this).token
				+ "&lines_id=" + id + "&driving_direction=" + driving;
		StringRequest stringRequest = new StringRequest(
				url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("获取详情", response);
						try {
							JSONObject obj = new JSONObject(response);
							// Only code 1 is handled. contains("id") is a substring test on the
							// raw text, not a check for a key, and other codes are ignored.
							if (obj.getInt("code") == 1) {
								if (response.contains("id")) {
									JSONObject ob = obj.getJSONObject("data");
									tv_lines_info_name.setText(ob
											.getString("lines_name"));
									tv_lines_start_time.setText(ob
											.getString("start_time"));
									tv_lines_end_time.setText(ob
											.getString("end_time"));
									tv_lines_info_spacing.setText("间隔"
											+ ob.getString("interval_time")
											+ "一趟");
									tv_lines_info_price.setText(ob
											.getString("price"));
									tv_lines_info_near_time.setText(ob
											.getString("on_time"));
									line_name = ob.getString("lines_name");
									other_lines_id = ob.getString("other_line_id");
									station = ob.getString("station");
									other_gaode_id = ob.getString("other_gaode_id");
									// The comma-separated names become both lists in the same
									// order, and each row starts with on_bus and off_bus at -1 and
									// time "0". Example: "A,B,C" gives three names and three rows.
									String[] arr = ob.getString("station_name").split(",");
									listStation = new ArrayList<Station>();
									// Clearing here makes a direction change replace the names
									// instead of appending to them.
									lintBustation.clear();
									for (int i = 0; i < arr.length; i++) {
										Station station = new Station();
										lintBustation.add(arr[i]);
										station.name = arr[i];
										station.on_bus =-1;
										station.off_bus =-1;
										station.time = "0";
										listStation.add(station);
									}
									// Outside the loop, station refers to the String field, not
									// the loop's Station local.
									adapter.setData(listStation, station,-1,-1);
									lv_lines_info.setAdapter(adapter);
								} else {
									Toast.makeText(LinesInfoActivity.this,obj.getString("msg"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures are only logged; the screen keeps whatever it showed
						// before.
						Log.e("TAG", error.getMessage(), error);
					}
				});

		// 将请求加入请求队列
		mQueue.add(stringRequest);
	}

	/**
	 * Posts the chosen boarding and alighting names for the current line. Code 1000 wipes the
	 * saved "account" preferences and returns to phone login. Code 1 opens MineAMapActivity with
	 * the picks, their indexes, the arrival time, the returned latlon and traver_id.
	 */
	public void conFirmLines(String on_bus, String off_bus)
			throws UnsupportedEncodingException {
		List<String> list = new ArrayList<String>();
		list.add("id" + CommonCache.getLoginInfo(this).id);
		list.add("token" + CommonCache.getLoginInfo(this).token);
		list.add("on_car" + on_bus);
		list.add("off_car" + off_bus);
		list.add("timestamp" + Sort.UrlTime());
		// The signature is computed over the raw station names, before they are URL-encoded below.
		// line_id is sent in the URL but is not in the signed list.
		String sign = Sort.GetSign(list);
		// 通过Volley.newRequestQueue获得一个RequestQueue对象
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		// Names are encoded only for the query string, after signing, so the signature covers the
		// unencoded text.
		on_bus = URLEncoder.encode(on_bus, "utf-8");
		off_bus = URLEncoder.encode(off_bus, "utf-8");
		// 创建一个StringRequest对象
		String url = "https://www.transit-app.example/App/confirmLines.shtml?"
				+ "timestamp=" + Sort.UrlTime() + "&sign=" + sign
				+ "&id=" + CommonCache.getLoginInfo(this).id
				+ "&token=" + CommonCache.getLoginInfo(this).token
				+ "&on_car=" + on_bus + "&off_car="
				+ off_bus + "&line_id=" + id;
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("确认线路", response);
						try {
							JSONObject obj = new JSONObject(response);
							int code = obj.getInt("code");
							if (obj.getInt("code") == 1000) {
								SharedPreferences Autologin = getSharedPreferences("account", Context.MODE_PRIVATE);
								Editor editor = Autologin.edit();
								editor.clear();
								editor.commit();
								Intent it = new Intent(LinesInfoActivity.this,PhoneLoginActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								// setFlags replaces the flags set by addFlags, so the intent ends
								// up carrying only FLAG_ACTIVITY_CLEAR_TOP.
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
								finish();
							} else if (code == 1) {
								JSONObject jo = obj.getJSONObject("data");
								onlonlng = jo.getString("latlon");
								Intent it = new Intent(LinesInfoActivity.this, MineAMapActivity.class);
								// id is the field, which the change button may have switched to
								// the other direction's line.
								it.putExtra("id", id);
								it.putExtra("line_name", line_name);
								it.putExtra("on_station", on_station);
								it.putExtra("off_station", off_station);
								it.putExtra("on_dext", on_dext);
								it.putExtra("off_dext", off_dext);
								it.putExtra("time", time);
								it.putExtra("driving", driving);
								it.putExtra("lonlng", onlonlng);
								it.putExtra("gaode_id", gaode_id);
								it.putExtra("traver_id",jo.getString("traver_id"));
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
			// 设置请求头参数
			public Map<String, String> getHeaders() throws AuthFailureError {
				// These headers are added to the request through Volley's getHeaders hook.
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Charset", "utf-8");
				headers.put("Content-Type", "application/x-javascript");
				headers.put("Accept-Encoding", "gzip,deflate");
				return headers;
			}
		};

		// 将请求加入请求队列
		mQueue.add(stringRequest);

	}

	/**
	 * Sends a favourite request for the given line. On success it shows a toast and turns the
	 * button green. Nothing is recorded locally, so each tap sends a new request.
	 */
	public void CollectLines(String line_id) {
		List<String> list = new ArrayList<String>();
		list.add("line_id" + line_id);
		list.add("timestamp" + Sort.UrlTime());
		String sign = Sort.GetSign(list);
		// 通过Volley.newRequestQueue获得一个RequestQueue对象
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		// 创建一个StringRequest对象
		String url = "https://www.transit-app.example/App/collectLines.shtml?"
				+ "timestamp=" + Sort.UrlTime() + "&sign=" + sign + "&id="
				+ CommonCache.getLoginInfo(this).id + "&token="
				+ CommonCache.getLoginInfo(this).token + "&line_id=" + line_id;
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("收藏线路", response);
						try {
							JSONObject obj = new JSONObject(response);
							int code = obj.getInt("code");
							// Code 1000 handling matches conFirmLines: the stored account is
							// cleared and the user is sent to phone login.
							if (obj.getInt("code") == 1000) {
								SharedPreferences Autologin = getSharedPreferences(
										"account", Context.MODE_PRIVATE);
								Editor editor = Autologin.edit();
								editor.clear();
								editor.commit();
								Intent it = new Intent(LinesInfoActivity.this,PhoneLoginActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
								finish();
							} else if (code == 1) {
								Toast.makeText(LinesInfoActivity.this, "收藏成功",Toast.LENGTH_SHORT).show();
								tv_lines_info_collect.setTextColor(getResources().getColor(R.color.green));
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

		// 将请求加入请求队列
		mQueue.add(stringRequest);

	}

	/**
	 * The id parameter shadows the field; the caller passes the current line id. The returned
	 * signature is not used in the URL.
	 */
	public void getRecentTime(String id, String on_car)
			throws UnsupportedEncodingException {
		List<String> list = new ArrayList<String>();
		list.add("line_id" + id);
		list.add("on_car" + on_car);
		list.add("timestamp" + Sort.UrlTime());
		Sort.GetSign(list);
		// 通过Volley.newRequestQueue获得一个RequestQueue对象
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		// 创建一个StringRequest对象
		on_car = URLEncoder.encode(on_car, "utf-8");
		String url = "https://www.transit-app.example/App/getRecentTime.shtml?id="
				+ CommonCache.getLoginInfo(this).id + "&token="
				+ CommonCache.getLoginInfo(this).token
				+ "&line_id=" + id + "&on_car=" + on_car;
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("选择上车后获取距离上车站最近时间", response);
						try {
							JSONObject obj = new JSONObject(response);
							int code = obj.getInt("code");
							if (obj.getInt("code") == 1000) {
								SharedPreferences Autologin = getSharedPreferences(
										"account", Context.MODE_PRIVATE);
								Editor editor = Autologin.edit();
								editor.clear();
								editor.commit();
								Intent it = new Intent(LinesInfoActivity.this,PhoneLoginActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
								finish();
							} else if (code == 1) {
								// contains("time") tests the raw response text, not the data
								// object's keys.
								if (response.contains("time")) {
									JSONObject ob = obj.getJSONObject("data");
									time = ob.getString("time");
									// on_dext is read when the response arrives, not when the
									// request was sent, so a later boarding pick would receive
									// this time. The row is rebuilt with on_bus set to its own
									// index.
									Station s = new Station();
									s.name = lintBustation.get(on_dext);
									s.on_bus = on_dext;
									s.off_bus = -1;
									s.time = time;
									listStation.set(on_dext, s);
									// A fresh adapter is built and set, marking on_dext as the
									// boarding row and no alighting row (-1).
									adapter = new LinesStationAdapter2(LinesInfoActivity.this);
									adapter.setData(listStation, station,on_dext,-1);
									lv_lines_info.setAdapter(adapter);
								} else {
									Toast.makeText(LinesInfoActivity.this,
											obj.getString("msg"),
											Toast.LENGTH_SHORT).show();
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

		// 将请求加入请求队列
		mQueue.add(stringRequest);
	}

	/**
	 * Returns the position of a station name in listStation, or -1 when absent; with duplicate
	 * names the last match wins. listStation must already be filled, or the scan fails on null.
	 */
	public int getIndext(String station) {
		int dext = -1;
		for (int i = 0; i < listStation.size(); i++) {
			if (station.equals(listStation.get(i).name)) {
				dext = i;
			}
		}
		return dext;
	}

	/**
	 * 公交路线查询
	 */

	public void searchLine(String id) {
		// Searches AMap by line id with a fixed city argument; results come back asynchronously to
		// onBusLineSearched on this activity.
		busLineQuery = new BusLineQuery(id,
				BusLineQuery.SearchType.BY_LINE_ID, "0351");// 第一个参数表示公交线路ID，第二个参数表示查询类型，第三个参数表示所在城市名或者城市区号
		busLineQuery.setPageSize(10);// 设置每页返回多少条数据
		busLineSearch = new BusLineSearch(this, busLineQuery);
		busLineSearch.setOnBusLineSearchListener(this);// 设置查询结果的监听
		busLineSearch.searchBusLineAsyn();// 异步查询公交线路
	}

	/**
	 * 公交线路查询回调
	 */
	@Override
	public void onBusLineSearched(BusLineResult result, int rCode) {
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getQuery() != null
					&& result.getQuery().equals(busLineQuery)) {
				if (result.getQuery().getCategory() == BusLineQuery.SearchType.BY_LINE_ID) {
					busLineResult = result;

					// Only the first returned bus line is used, and the list is assumed non-empty.
					lineItems = busLineResult.getBusLines().get(0)
							.getBusStations();
					listStation = new ArrayList<Station>();
					for (int i = 0; i < lineItems.size(); i++) {
						Station station = new Station();
						// Names are appended without clearing lintBustation, while listStation is
						// rebuilt, so the two lists only stay aligned if lintBustation was empty.
						lintBustation.add(lineItems.get(i).getBusStationName());
						station.name = lineItems.get(i).getBusStationName();
						station.on_bus = -1;
						station.off_bus = -1;
						station.time = "0";
						listStation.add(station);
					}
					// As in linesInfo, station here is the String field.
					adapter.setData(listStation, station,-1,-1);
					lv_lines_info.setAdapter(adapter);
				}
			} else {
				ToastUtil.show(LinesInfoActivity.this,
						"对不起，没有搜索到相关数据！");
			}
		} else {
			// Any non-success code is passed to ToastUtil.showerror for display.
			ToastUtil.showerror(LinesInfoActivity.this, rCode);
		}
	}

}

/*
 * Shows the details of one line whose id arrives in the "id" intent extra. linesInfo fetches the
 * name, start and end times, interval, price, nearest time and a comma-separated station list. It
 * writes them into the text views and a LinesStationAdapter2 list, marking each station as
 * boarding or alighting by comparing its index with on_dext and off_dext. getRecentTime sends a
 * boarding station for a line and, on a code-1 response carrying data, calls linesInfo again to
 * redraw the screen. Both requests handle code 1000 the same way, by clearing stored account data
 * and returning to phone login.
 */
package com.cm.mine.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusStationItem;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cm.amap.adapter.LinesStationAdapter2;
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

public class MineCollectInfoActivity extends DGBaseActivity<Account>
		implements  OnClickListener {
	@ViewInject(id = R.id.lv_see_lines_info)
	private ListView lv_see_lines_info;
	@ViewInject(id = R.id.tv_see_lines_info_near_time)
	private TextView tv_see_lines_info_near_time;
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
	@ViewInject(click = "onClick", id = R.id.ll_see_lines_info_back)
	private LinearLayout ll_see_lines_info_back;
	private AMap aMap;
	private BusLineQuery busLineQuery;// 公交线路查询的查询类
	private BusLineResult busLineResult;// 公交线路查询返回的结果类
	private BusLineSearch busLineSearch;// 公交线路查询
	private List<BusStationItem> lineItems = null;

	int count;

	/**
	 * Every station name parsed by linesInfo is appended here; nothing in this class clears it.
	 */
	private List<String> lintBustation = new ArrayList<String>();
	String id;
	LinesStationAdapter2 adapter;
	/**
	 * Copied into every Station.time; the shown code never assigns it, so it stays "0".
	 */
	String time = "0";
	private List<Station> listStation;
	/**
	 * Indexes of the boarding and alighting stations in the parsed list. As int fields they start
	 * at 0, so without another assignment the first station gets both flags.
	 */
	int on_dext;
	int off_dext;
	String on_station = "";
	/**
	 * Raw "station" value from the response, handed to the adapter along with the parsed list.
	 */
	String station;
	String driving = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleRl.setVisibility(View.GONE);
		setContentLayout(R.layout.see_lines_info_activity);
		adapter = new LinesStationAdapter2(this);
		// getStringExtra returns null when the extra is absent, and that null is concatenated into
		// the request URL as the text null.
		id = this.getIntent().getStringExtra("id");
		linesInfo(id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_see_lines_info_back:
			finish();
			break;
		}
	}

	/**
	 * Loads a line's details for this user and direction 1. On a code-1 body containing "id" it
	 * fills the header views and rebuilds the station list. Otherwise it shows the server's msg as
	 * a toast.
	 */
	public void linesInfo(String id) {
		List<String> list = new ArrayList<String>();
		list.add("line_id"+id);
		list.add("timestamp" + Sort.UrlTime());
		Sort.GetSign(list);
		// A new queue is built on every call and held only in this local variable.
		RequestQueue mQueue = Volley
				.newRequestQueue(this);
		String url = "https://www.traver.example/App/linesInfo.shtml?id=" + CommonCache.getLoginInfo(this).id
				+ "&token="
				+ CommonCache.getLoginInfo(this).token
				+ "&lines_id="+id
				+ "&driving_direction="+"1";
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("获取详情", response);
						int code;
						try {
							JSONObject obj = new JSONObject(response);
							code = obj.getInt("code");
							if (obj.getInt("code") == 1000) {
								//清除存取值
								SharedPreferences.Editor editor = getSharedPreferences(
										"account", Context.MODE_PRIVATE).edit();
								editor.clear();
								editor.commit();
								//跳转登录页面
								Intent it = new Intent(
										MineCollectInfoActivity.this,
										PhoneLoginActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
			                    finish();
							}
							else if(code == 1)//成功
							{
								if(response.contains("id"))
								{
									JSONObject ob = obj.getJSONObject("data");
									//数据解析并修改列表
									tv_see_lines_info_name.setText(ob.getString("lines_name"));
									tv_see_lines_start_time.setText(ob.getString("start_time"));
									tv_see_lines_end_time.setText(ob.getString("end_time"));
									// The interval is wrapped in fixed text; for example, an
									// interval_time of "10" displays as 间隔10一趟.
									tv_see_lines_info_spacing.setText("间隔"+ob.getString("interval_time")+"一趟");
									tv_see_lines_info_price.setText(ob.getString("price"));
									tv_see_lines_info_near_time.setText(ob.getString("on_time"));
									station = ob.getString("station");
									// split(",") turns "A,B,C" into three stations at indexes 0 to
									// 2; an empty station_name gives one station with an empty
									// name.
									String[] arr = ob.getString("station_name").split(",");
									listStation = new ArrayList<Station>();
									for (int i = 0; i < arr.length; i++) {
										// This local shadows the station field inside the loop;
										// the setData call after the loop uses the field holding
										// the response's station string.
										Station station = new Station();
										lintBustation.add(arr[i]);
										station.name = arr[i];
										// With on_dext 0 and off_dext 2 over "A,B,C", A gets
										// on_bus 1, C gets off_bus 1 and B gets neither.
										if(on_dext == i)
											station.on_bus =1;
									    else
									    	station.on_bus = 0;
									    if(off_dext == i)
									    	station.off_bus =1;
									    else
									    	station.off_bus = 0;
									    station.time = time;
									    listStation.add(station);
									}
									// The adapter created in onCreate is reused and set on the
									// list again on every successful load.
									adapter.setData(listStation,station,on_dext,off_dext);
									lv_see_lines_info.setAdapter(adapter);
								}
								else
								{
									Toast.makeText(MineCollectInfoActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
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
	 * Asks the server for the nearest time at boarding station on_car on line id. on_car is
	 * URL-encoded as UTF-8 so names with non-ASCII characters survive the query string. Because
	 * "utf-8" is a charset every Java platform supports, the declared UnsupportedEncodingException
	 * comes only from the encode call's signature.
	 */
	public void getRecentTime(final String id,String on_car) throws UnsupportedEncodingException {
		List<String> list = new ArrayList<String>();
		list.add("line_id"+id);
		list.add("on_car"+on_car);
		list.add("timestamp" + Sort.UrlTime());
		Sort.GetSign(list);
		RequestQueue mQueue = Volley
				.newRequestQueue(this);
		String url = "https://www.traver.example/App/getRecentTime.shtml?id=" + CommonCache.getLoginInfo(this).id
				+ "&token="
				+ CommonCache.getLoginInfo(this).token
				+ "&line_id="+id
				+ "&on_car="+URLEncoder.encode(on_car, "utf-8");
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("选择上车后获取距离上车站最近时间", response);
						int code;
						try {
							JSONObject obj = new JSONObject(response);
							code = obj.getInt("code");
							// Code 1000 wipes the stored account and returns to phone login, the
							// same as in linesInfo.
							if (obj.getInt("code") == 1000) {
								//清除存取值
								SharedPreferences.Editor editor = getSharedPreferences(
										"account", Context.MODE_PRIVATE).edit();
								editor.clear();
								editor.commit();
								//跳转登录页面
								Intent it = new Intent(
										MineCollectInfoActivity.this,
										PhoneLoginActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
			                    finish();
							}
							else if(code == 1)//成功
							{
								if(response.contains("time"))
								{
									// The value is discarded, but getJSONObject throws
									// JSONException when "data" is missing or not an object, which
									// skips the reload below.
									obj.getJSONObject("data");
									//重新加载线路详情
									linesInfo(id);
								}
								else
								{
									// A code-1 body without "time" surfaces the server's msg
									// instead of reloading.
									Toast.makeText(MineCollectInfoActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							// Parse failures are only logged, so the screen keeps its previous
							// details.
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
}

/*
 * Shows one bus line's details and its ordered stop list, marking the stops where the rider boards
 * and gets off. onCreate reads the line id and the boarding and alighting stop names from the
 * Intent, then linesInfo fetches the line with Volley and fills the text views and the
 * LinesStationAdapter2 list when the response arrives. getRecentTime asks the server for the time
 * until the next bus at a boarding stop, stores it in the shared time field, and calls linesInfo
 * again so every stop row is rebuilt with that time. Both responses treat code 1000 as a lapsed
 * login: the saved account is wiped and the phone login screen is opened.
 */
package com.cm.mine.ui;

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

/**
 * 查看线路-详情
 */
public class TripInfoActivity extends DGBaseActivity<Account> implements
		View.OnClickListener {
	@ViewInject(id = R.id.tv_see_lines_info_name)
	private TextView tv_see_lines_info_name;
	@ViewInject(id = R.id.tv_see_lines_start_time)
	private TextView tv_see_lines_start_time;// 首班
	@ViewInject(id = R.id.tv_see_lines_end_time)
	private TextView tv_see_lines_end_time;//末班
	@ViewInject(id = R.id.tv_see_lines_info_spacing)
	private TextView tv_see_lines_info_spacing;//间隔
	@ViewInject(id = R.id.tv_see_lines_info_price)
	private TextView tv_see_lines_info_price;//票价
	@ViewInject(id = R.id.tv_see_lines_info_near_time)
	private TextView tv_see_lines_info_near_time;//最近一辆
	@ViewInject(id = R.id.lv_see_lines_info)
	private ListView lv_see_lines_info;//站点列表
	@ViewInject(click = "onClick",id = R.id.ll_see_lines_info_back)
	private LinearLayout ll_see_lines_info_back;
	/**
	 * Line id from the Intent, sent as lines_id in linesInfo.
	 */
	String id;
	/**
	 * Raw "station" string from the line data, handed to the adapter unchanged.
	 */
	String station;
	/**
	 * Stop names compared exactly against each name in station_name to mark the boarding and
	 * alighting rows.
	 */
	String on_station,off_station;
	/**
	 * Indexes of the matched stops in the split name list. When no name matches, they keep their
	 * previous value (0 at first). When a name is listed twice, the later index wins.
	 */
	int on_dext,off_dext;
	String url;
	/**
	 * 具体线路
	 */
	private BusLineSearch busLineSearch;

	private BusLineQuery busLineQuery;
	private BusLineResult busLineResult;

	private AMap aMap;
	private List<BusStationItem> lineItems = null;
	private List<String> lintBustation = new ArrayList<String>();
	private List<Station> listStation;
	LinesStationAdapter2 adapter;
	/**
	 * Time shown on every stop row. It starts as "0" and is replaced by getRecentTime before that
	 * method reloads the list.
	 */
	String time = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the base class title bar, since this layout has its own back control.
		titleRl.setVisibility(View.GONE);
		setContentLayout(R.layout.see_lines_info_activity);
		adapter = new LinesStationAdapter2(this);
		id = getIntent().getStringExtra("id");
		on_station = getIntent().getStringExtra("on_station");
		off_station = getIntent().getStringExtra("off_station");
		url = getIntent().getStringExtra("url");
		// The first load happens here, so the list starts with time "0" on each stop.
		linesInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_see_lines_info_back:// 返回
			finish();
			break;
		}

	}

	// 获取线路详情
	public void linesInfo() {
		List<String> list = new ArrayList<>();
		list.add("line_id" + id);
		list.add("timestamp" + Sort.UrlTime());
		Sort.GetSign(list);
		com.android.volley.RequestQueue mQueue = Volley
				.newRequestQueue(TripInfoActivity.this);
		// The query carries the login id and token from CommonCache plus this line's id, and
		// always asks for driving_direction 1.
		String requestUrl = "https://www.transit-app.example/App/linesInfo.shtml?id="
				+ CommonCache.getLoginInfo(this).id + "&token="
				+ CommonCache.getLoginInfo(this).token + "&lines_id="+id+"&driving_direction=1";
		// A StringRequest built from a URL alone is a GET. Volley delivers the listener on the
		// main thread, so the views can be set directly inside it.
		StringRequest stringRequest = new StringRequest(requestUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("获取详情", response);
						JSONObject obj;
						try {
							obj = new JSONObject(response);
							int code = obj.getInt("code");
							//清除账号并跳转登录页
							if (obj.getInt("code") == 1000) {
								SharedPreferences.Editor editor = getSharedPreferences("account",
										MODE_PRIVATE).edit();
								editor.clear();
								editor.commit();
								Intent it =new Intent(TripInfoActivity.this, PhoneLoginActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
								finish();
							}
							else if(code==1){
								//正常
								if (response.contains("id")) {
								  // This branch runs for code 1 only when the raw response text
								  // contains "id" anywhere. Codes other than 1 and 1000 change
								  // nothing on screen.
								  JSONObject ob =obj.getJSONObject("data");
									tv_see_lines_info_name.setText(ob.getString("lines_name"));
									tv_see_lines_start_time.setText(ob.getString("start_time"));
									tv_see_lines_end_time.setText(ob.getString("end_time"));
									// Wraps the interval in the label text, so interval_time "10"
									// becomes "间隔10一趟".
									tv_see_lines_info_spacing.setText("间隔"+ob.getString("interval_time")+"一趟");
									tv_see_lines_info_price.setText(ob.getString("price"));
									tv_see_lines_info_near_time.setText(ob.getString("on_time"));
									station =ob.getString("station");
									// station_name is a comma-separated list in route order. For
									// example, "A,B,C" with on_station "B" and off_station "C"
									// gives on_dext 1 and off_dext 2, with row B marked on_bus 1
									// and row C marked off_bus 1.
									String [] arr =ob.getString("station_name").split(",");
									listStation = new ArrayList<Station>();
									for(int i=0;i<arr.length;i++){
										Station station = new Station();
										lintBustation.add(arr[i]);
										station.name =arr[i];

										if(arr[i].equals(on_station)){
											on_dext=i ;
											station.on_bus=1;
										}
										else
										{
											station.on_bus=0;
										}
										if(arr[i].equals(off_station)){
											off_dext=i ;
											station.off_bus=1;
										}
										else{
											station.off_bus=0;
										}
										// Every row gets the same time value, the latest one
										// fetched by getRecentTime.
										station.time=time;
										listStation.add(station);

									}
									// Here station is the field set above, since the loop's
									// Station variable is out of scope at this point.
									adapter.setData(listStation,station,on_dext,off_dext);
									lv_see_lines_info.setAdapter(adapter);
								} else {
									Toast.makeText(TripInfoActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
								}
							}

						} catch (JSONException e) {
							// A missing key or a malformed body lands here and is only logged, so
							// the views stay as they were.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP errors are only logged, and the screen shows nothing
						// new.
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);
	}

	// 选择上车按钮，距离上车站最近时间
	public void getRecentTime(String id,String on_car) throws UnsupportedEncodingException {
		// Called with a line id and a boarding stop name. UnsupportedEncodingException can come
		// only from encoding that name below.
		List<String> list = new ArrayList<>();
		list.add("line_id" + id);
		list.add("on_car" + on_car);
		list.add("timestamp" + Sort.UrlTime());
		Sort.GetSign(list);

		com.android.volley.RequestQueue mQueue = Volley
				.newRequestQueue(TripInfoActivity.this);
		// The boarding stop name is URL-encoded as UTF-8 so that non-ASCII stop names survive in
		// the query string.
		String requestUrl = "https://www.transit-app.example/App/getRecentTime.shtml?id="
				+ CommonCache.getLoginInfo(this).id + "&token="
				+ CommonCache.getLoginInfo(this).token + "&line_id="+id+"&on_car="+ URLEncoder.encode(on_car, "utf-8");
		StringRequest stringRequest = new StringRequest(requestUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("选择上车后获取距离上车站最近时间", response);
						JSONObject obj;
						try {
							obj = new JSONObject(response);
							int code = obj.getInt("code");
							//清除账号并跳转登录页
							if (obj.getInt("code") == 1000) {
								SharedPreferences.Editor editor = getSharedPreferences("account",
										MODE_PRIVATE).edit();
								editor.clear();
								editor.commit();
								Intent it =new Intent(TripInfoActivity.this, PhoneLoginActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
								finish();
							}
							else if(code==1){
								//正常
								if (response.contains("time")) {
									JSONObject ob = obj.getJSONObject("data");
									  // Stores the new time, then reloads the whole line so each
									  // stop row is rebuilt with it.
									  time =ob.getString("time");
									linesInfo();

								} else {
									Toast.makeText(TripInfoActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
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
}

/*
 * Lists the buses running on one line between a chosen boarding station and alighting station.
 * onCreate reads line_id, on_station and off_station from the launching intent and calls
 * searchBusList. That method signs the parameters and sends a GET through Volley. The response
 * callback then parses the JSON into BusList items for the list adapter. A response code of 1000
 * wipes the stored account and opens phone login; code 1 with data fills the list, otherwise a
 * toast reports no running vehicles.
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
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cm.amap.adapter.BusListAdapter;
import com.cm.common.constants.Sort;
import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.common.ui.PhoneLoginActivity;
import com.cm.entity.Account;
import com.cm.entity.BusList;
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusListActivity  extends DGBaseActivity<Account> implements View.OnClickListener{
	
	@ViewInject(id = R.id.ll_bus_list_back,click = "onClick")
	private LinearLayout ll_bus_list_back;
	@ViewInject(id = R.id.ll_no_info)
	private LinearLayout ll_no_info;
	
	@ViewInject(id = R.id.lv_bus_list)
	private ListView lv_bus_list;
	
	private BusListAdapter adapter;
	/**
	 * Created once in onCreate; each successful response appends its items to this same list
	 * before handing it to the adapter.
	 */
	List<BusList> listms;
	String line_id;
	String on_station;
	String off_station;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.titleRl.setVisibility(View.GONE);
		this.setContentLayout(R.layout.bus_list_activity);
		line_id = getIntent().getStringExtra("line_id");
		on_station = getIntent().getStringExtra("on_station");
		off_station = getIntent().getStringExtra("off_station");
		
		listms = new ArrayList<BusList>();
		adapter = new BusListAdapter(this);
		try {
			searchBusList(line_id, on_station, off_station);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * The signature input is each parameter name joined directly to its raw value, such as
     * "line_id" followed by the id, plus a timestamp from Sort.UrlTime. The same timestamp value
     * goes into the URL next to the sign.
     */
    public void searchBusList(String line_id,String on_station,String off_station) throws UnsupportedEncodingException {
    	List<String> list=new ArrayList<String>();
		list.add("line_id" + line_id);
		list.add("on_station" + on_station);
		list.add("off_station" + off_station);
		String timestamp = Sort.UrlTime();
		list.add("timestamp"+timestamp);
		String sign = Sort.GetSign(list);
		// A new Volley request queue is built on each call.
		RequestQueue mQueue = Volley.newRequestQueue(this);
		// id and token come from the cached login info. Only the two station names are
		// URL-encoded, while the signature above used their unencoded values.
		String url = "https://www.bus-service.example/App/searchBusList.shtml?timestamp="+timestamp+"&sign="+sign+"&id="+CommonCache.getLoginInfo(this).id+"&token="+CommonCache.getLoginInfo(this).token+"&line_id="+line_id+"&on_station="+URLEncoder.encode(on_station, "utf-8")+"&off_station="+URLEncoder.encode(off_station, "utf-8");
		
		
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("根据选中的上下车站筛选车列表", response);
				try {
					JSONObject obj=new JSONObject(response);
					
					int code = obj.getInt("code");
					// Codes other than 1000 and 1 fall through with no message to the user, and a
					// JSONException is only printed.
					if (obj.getInt("code")==1000) {
						// 登录失效：清除账户信息并返回登录页
						SharedPreferences prefs_customer = getSharedPreferences("account", Context.MODE_PRIVATE);
				        SharedPreferences.Editor shared = prefs_customer.edit();
				        shared.clear();
				        shared.commit();
						Intent it = new Intent(BusListActivity.this,PhoneLoginActivity.class);
					    it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);					   
					    startActivity(it);
					    finish();
					 }else if(code==1){
						
							// The test is a plain substring search on the raw response text. If
							// any item lacks one of the fields read below, getString throws, the
							// loop stops, and the adapter is not set, while earlier items stay in
							// listms.
							if(response.contains("lines_name")){
								JSONArray ja = obj.getJSONArray("data");
								for (int i = 0; i < ja.length(); i++) {
									BusList bl = new BusList();
									JSONObject js = ja.getJSONObject(i);
									bl.bus_name=js.getString("lines_name");
									bl.bus_number=js.getString("bus_number");
									bl.bus_station=js.getString("station");
									bl.bus_num=js.getString("number");
									bl.bus_time=js.getString("time");
									bl.lines_id=js.getString("lines_id");
									listms.add(bl);
								}
								// The adapter is attached only here, so the ListView has no
								// adapter until the first response with data arrives.
								adapter.setData(listms);
								lv_bus_list.setAdapter(adapter);
								
							}else{
								Toast.makeText(BusListActivity.this, "暂无行驶中车辆", Toast.LENGTH_SHORT).show();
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
	
	@Override
	public void onClick(View v) {
		// Only the back bar is handled; it closes this screen.
		switch (v.getId()) {
		case R.id.ll_bus_list_back:
			finish();
			break;

		default:
			break;
		}
	}
}

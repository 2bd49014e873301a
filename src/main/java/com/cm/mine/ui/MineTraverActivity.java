/*
 * Lists the user's trips in a RefreshListView that supports pull-to-refresh and load-more. page
 * starts at 0. A pull-down resets it and clears the adapter, load-more increments it, and both
 * call GitTraverList, which appends parsed Traver rows to listms. A refresh sets the adapter and
 * hides the header, while load-more notifies the adapter and hides the footer. Each request
 * carries a sign that Sort.GetSign computes over id, token, page and a timestamp.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cm.common.constants.Sort;
import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.common.ui.PhoneLoginActivity;
import com.cm.entity.Account;
import com.cm.entity.Traver;
import com.cm.mine.adapter.MineTraverAdapter;
import com.cm.selfview.OnRefreshListener;
import com.cm.selfview.RefreshListView;
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineTraverActivity extends DGBaseActivity<Account> implements
		OnClickListener,OnRefreshListener {

	@ViewInject(id = R.id.lv_mine_traver)
	private RefreshListView lv_mine_traver;
	@ViewInject(click = "onClick", id = R.id.ll_mine_teaver_back)
	private LinearLayout ll_mine_teaver_back;
	@ViewInject(id = R.id.tv_traver_editor)
	private TextView tv_traver_editor;
	/**
	 * Trips loaded so far, in page order; every successful response appends to it.
	 */
	List<Traver> listms;
	private MineTraverAdapter adapter;
	/**
	 * Zero-based page index sent with each request and used in the signed values.
	 */
	int page =0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleRl.setVisibility(View.GONE);
		setContentLayout(R.layout.mine_traver_activity);
		listms = new ArrayList<Traver>();
		adapter = new MineTraverAdapter(this);
		// Registered before the first load so pull and load-more gestures reach this activity.
		lv_mine_traver.setOnRefreshListener(this);
		GitTraverList(true);
	}
	
	@Override
	public void onDownPullRefresh() {
		// Resetting page before the request makes a pull-down always fetch page 0.
		page =0;
		adapter.clearData();
		GitTraverList(true);
	}

	@Override
	public void onLoadingMore() {
		// Incremented before the request, so after page 0 the first load-more asks for page 1.
		page ++;
		GitTraverList(false);
	}
	
	/**
	 * isRefresh is true for the first load and pull-down, and false for load-more. It decides
	 * whether the header or footer is hidden, and whether the adapter is set again or only
	 * notified.
	 */
	public void GitTraverList(final Boolean isRefresh) {
		List<String> list = new ArrayList<String>();
		list.add("id" + CommonCache.getLoginInfo(MineTraverActivity.this).id);
		list.add("token"
				+ CommonCache.getLoginInfo(MineTraverActivity.this).token);
		list.add("page"+page);
		list.add("timestamp" + Sort.UrlTime());
		// The returned sign is sent with the request together with a timestamp, id, token and
		// page.
		String sign = Sort.GetSign(list);
		RequestQueue mQueue = Volley
				.newRequestQueue(MineTraverActivity.this);
		String url = "https://www.traver.example/App/getTraverList.shtml?timestamp="+Sort.UrlTime()+"&sign="+sign	+"&id=" + CommonCache.getLoginInfo(MineTraverActivity.this).id
				+ "&token="
				+ CommonCache.getLoginInfo(MineTraverActivity.this).token
				+ "&page="+page;
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("行程列表", response);
						int code;
						try {
							JSONObject obj = new JSONObject(response);
							code = obj.getInt("code");
							// Code 1000 clears the stored account and returns to phone login, the
							// same as on the other screens.
							if (obj.getInt("code") == 1000) {
								//清除存取值
								SharedPreferences.Editor editor = getSharedPreferences(
										"account", Context.MODE_PRIVATE).edit();
								editor.clear();
								editor.commit();
								//跳转登录页面
								Intent it = new Intent(
										MineTraverActivity.this,
										PhoneLoginActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
			                    finish();
							}
							else if(code == 1)//成功
							{
								// For a refresh the data array is parsed even when msg is the
								// no-data text, and a missing "data" key then throws and is only
								// logged. A load-more with that text stops and shows a toast.
								if(!obj.getString("msg").equals("暂无数据")||isRefresh)
								{
									JSONArray ja = obj.getJSONArray("data");
									//数据解析并修改列表
									for (int i = 0; i < ja.length(); i++) {
										Traver tv = new Traver();
										JSONObject js =  ja.getJSONObject(i);
										tv.id = js.getInt("id");
										tv.car_type = js.getString("car_type");
										tv.on_car = js.getString("on_car");
										tv.off_car = js.getString("off_car");
										tv.time = js.getString("time");
										tv.complete = js.getInt("complete");
										listms.add(tv);
									}
									// setData receives the whole accumulated list each time, not
									// only the new page.
									adapter.setData(listms);
									if(isRefresh)
									{
										lv_mine_traver.setAdapter(adapter);
										lv_mine_traver.hideHeaderView();
									}
									else
									{
										// Notifying instead of calling setAdapter keeps the list's
										// scroll position while more rows are appended.
										adapter.notifyDataSetChanged();
										lv_mine_traver.hideFooterView();
									}
								}
								else
								{
									lv_mine_traver.hideFooterView();
									Toast.makeText(MineTraverActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							// A parse error skips the hide calls, so the header or footer stays
							// visible.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors are only logged; the header or footer is not hidden here
						// either.
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_mine_teaver_back:
			finish();
			break;
		}
	}

	
}

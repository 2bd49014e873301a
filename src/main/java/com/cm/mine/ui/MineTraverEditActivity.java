/*
 * Shows the logged-in user's trip list in a pull-to-refresh list and loads it from the server one
 * page at a time. onCreate creates the list and the adapter, registers the activity as the list's
 * refresh listener and fetches page 0. A pull-down resets page to 0 and reloads, and a load-more
 * gesture advances page and fetches the next page. GitTraverList's response callback turns each
 * entry into a Traver, appends it to listms and hands that list to the adapter, with isRefresh
 * choosing how the list view is updated.
 */
package com.cm.mine.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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

public class MineTraverEditActivity extends DGBaseActivity<Account> implements View.OnClickListener, OnRefreshListener{

	@ViewInject(id = R.id.lv_mine_traver_editor)
	private RefreshListView lv_mine_traver_editor;
	
	@ViewInject(id = R.id.ll_mine_teaver_editor_back,click="onClick")
	private LinearLayout ll_mine_teaver_editor_back;


	private MineTraverAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleRl.setVisibility(View.GONE);

		setContentLayout(R.layout.mine_traver_editor_activity);
		// Must exist before the first GitTraverList call, because the response callback appends
		// every parsed Traver to this list.
		listms=new ArrayList<Traver>();
		
		adapter=new MineTraverAdapter(this);
		lv_mine_traver_editor.setOnRefreshListener(this);
		// The initial load counts as a refresh, so its response attaches the adapter to the list
		// view and hides the header.
		GitTraverList(true);
	}
	

	
	/**
	 * Zero-based page index sent to the server. A pull-down resets it and each load-more adds one,
	 * so two load-more gestures after a refresh request page 2.
	 */
	int page=0;
	@Override
	public void onDownPullRefresh() {
		page=0;

		adapter.clearData();
		GitTraverList(true);
	}

	

	@Override
	public void onLoadingMore() {
		page=page+1;
		GitTraverList(false);
	}
	
	List<Traver> listms;

	
	
	/**
	 * Signs the request with the same id, token, page and timestamp values that go into the query
	 * string, then sends a GET through a new Volley queue. The result arrives later on the
	 * response callback. isRefresh is a boxed Boolean that is unboxed in the no-data check, so it
	 * must not be null.
	 */
	public void GitTraverList(Boolean isRefresh){
		List<String> list=new ArrayList<String>();
		list.add("id"+CommonCache.getLoginInfo(this).id);
		list.add("token"+CommonCache.getLoginInfo(this).token);
		list.add("page"+page);
		list.add("timestamp"+Sort.UrlTime());
		String sign=Sort.GetSign(list);
		// 创建一个请求队列
		RequestQueue mQueue = Volley.newRequestQueue(this);

		String url = "https://www.transit-app.example/App/getTraverList.shtml?timestamp="
				+ Sort.UrlTime()
				+ "&sign="+sign
				+ "&id="
				+ CommonCache.getLoginInfo(this).id
				+ "&token="
				+ CommonCache.getLoginInfo(this).token
				+ "&page="+page;
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("行程列表", response);
						try {
							JSONObject obj=new JSONObject(response);
							int code=obj.getInt("code");
							// 1000: login expired, clear the saved account and go back to login
							if(obj.getInt("code")==1000){
								SharedPreferences preferences = 
										getSharedPreferences("account", MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();
								editor.clear();
								editor.commit();
								Intent it=new Intent(MineTraverEditActivity.this, PhoneLoginActivity.class);
								it.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP);
								it.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
								finish();
							}else if(code==1){
								// Entries are parsed when the server's msg is not the no-data
								// text, and on every refresh even when it is. A load-more that
								// gets the no-data text falls to the else branch, which hides the
								// footer and shows the no-more-data toast.
								if(!obj.getString("msg").equals("暂无数据") || isRefresh){
									JSONArray ja=obj.getJSONArray("data");
									for (int i = 0; i < ja.length(); i++) {
										Traver tv=new Traver();
										
										JSONObject js=ja.getJSONObject(i);
										tv.id=js.getInt("id");
										tv.car_type=js.getString("car_type");
										tv.on_car=js.getString("on_car");
										tv.off_car=js.getString("off_car");
										tv.time=js.getString("time");
										tv.complete=js.getInt("complete");
										
										listms.add(tv);
										
									}
									adapter.setData(listms);
									
									// A refresh attaches the adapter and closes the pull-down
									// header. A load-more only notifies the adapter that is
									// already attached and closes the footer.
									if(isRefresh){
										lv_mine_traver_editor.setAdapter(adapter);
										lv_mine_traver_editor.hideHeaderView();
									}else{
										adapter.notifyDataSetChanged();
										lv_mine_traver_editor.hideFooterView();
									}
								}else{
									lv_mine_traver_editor.hideFooterView();
									Toast.makeText(MineTraverEditActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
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

		// 将请求添加到队列中
		mQueue.add(stringRequest);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_mine_teaver_editor_back:
			finish();
			break;

		default:
			break;
		}
	}

}

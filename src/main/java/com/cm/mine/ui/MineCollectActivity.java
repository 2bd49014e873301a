/*
 * Shows the signed-in user's collected lines in a list and opens MineCollectInfoActivity with the
 * tapped row's line_id. onCreate calls GitCollectList, whose response listener builds a new listms
 * and a new adapter and attaches them to the list. The edit label in onClick switches type between
 * 1 and 0. At 0 the adapter shows listm in edit mode; switching back to 1 reloads from the server.
 * The item-click handler picks listms or listm by type, so type and the two lists must change
 * together, and one lazily created RequestQueue is stopped in onDestroy.
 */
package com.cm.mine.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cm.common.constants.Sort;
import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.common.ui.PhoneLoginActivity;
import com.cm.entity.Account;
import com.cm.entity.Lines;
import com.cm.mine.adapter.MineCollectAdapter;
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineCollectActivity extends DGBaseActivity<Account> implements
		OnClickListener {

	@ViewInject(id = R.id.lv_mine_collect)
	private ListView lv_mine_collect;
	
	@ViewInject(id = R.id.ll_no_collect)
	private LinearLayout ll_no_collect;
	
	@ViewInject(click = "onClick", id = R.id.ll_mine_collect_back)
	private LinearLayout ll_mine_collect_back;
	@ViewInject(click = "onClick", id = R.id.tv_mine_collect_edit)
	private TextView tv_mine_collect_edit;
	
	/**
	 * List shown in edit mode; onClick points it at the same object as listms rather than a copy.
	 */
	List<Lines> listm;
	List<Lines> listms;
	private MineCollectAdapter adapter;
	/**
	 * Mode flag: 1 is normal mode, where clicks read listms, and 0 is edit mode, where clicks read
	 * listm; only onClick changes it.
	 */
	int type = 1;
	/**
	 * Created on the first GitCollectList call and reused by later reloads, then stopped in
	 * onDestroy.
	 */
	private RequestQueue mQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inherited title bar is hidden because this layout supplies its own back and edit
		// views.
		titleRl.setVisibility(View.GONE);
		setContentLayout(R.layout.mine_collect_activity);
		listms = new ArrayList<Lines>();
		adapter = new MineCollectAdapter(this);
		GitCollectList();
		lv_mine_collect.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it  = new Intent(MineCollectActivity.this,MineCollectInfoActivity.class);
				// The click position indexes straight into the list, so the adapter's row order
				// must match the order of listms or listm.
				if(type == 1)
				{
					it.putExtra("id", listms.get(position).line_id);
				}
				else
				{
					it.putExtra("id", listm.get(position).line_id);
				}
				startActivity(it);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	/**
	 * Requests page 0 of collected lines with the cached login id and token. A code-1 body that
	 * contains "line" is parsed into a new listms and a new adapter in normal mode. Any other
	 * code-1 body shows the no-collect view. Called from onCreate and whenever edit mode ends.
	 */
	public void GitCollectList() {
		List<String> list = new ArrayList<String>();
		list.add("id" + CommonCache.getLoginInfo(MineCollectActivity.this).id);
		list.add("token"
				+ CommonCache.getLoginInfo(MineCollectActivity.this).token);
		list.add("timestamp" + Sort.UrlTime());
		Sort.GetSign(list);
		// Lazy creation lets repeated reloads share one queue, which onDestroy can stop.
		if (mQueue == null) {
			mQueue = Volley
					.newRequestQueue(MineCollectActivity.this);
		}
		String url = "https://www.traver.example/App/collectList.shtml?id=" + CommonCache.getLoginInfo(MineCollectActivity.this).id
				+ "&token="
				+ CommonCache.getLoginInfo(MineCollectActivity.this).token
				+ "&page=0";
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("收藏列表", response);
						int code;
						try {
							JSONObject obj = new JSONObject(response);
							code = obj.getInt("code");
							// Code 1000 clears the "account" preferences, opens PhoneLoginActivity
							// and finishes this screen.
							if (obj.getInt("code") == 1000) {
								//清除存取值
								SharedPreferences.Editor editor = getSharedPreferences(
										"account", Context.MODE_PRIVATE).edit();
								editor.clear();
								editor.commit();
								//跳转登录页面
								Intent it = new Intent(
										MineCollectActivity.this,
										PhoneLoginActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								// setFlags overwrites the flag added by addFlags, so only
								// FLAG_ACTIVITY_CLEAR_TOP remains on the intent.
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
			                    finish();
							}
							else if(code == 1)//成功
							{
								// This is a substring test on the raw body: any occurrence of
								// "line", including inside a key name, sends the response to
								// parsing.
								if(response.contains("line"))
								{
									JSONArray ja = obj.getJSONArray("data");
									//数据解析并修改列表
									listms = new ArrayList<Lines>();
									adapter = new MineCollectAdapter(MineCollectActivity.this);
									for (int i = 0; i < ja.length(); i++) {
										Lines line = new Lines();
										JSONObject js =  ja.getJSONObject(i);
										line.id = js.getString("id");
										line.lines_name = js.getString("line");
										line.line_id = js.getString("line_id");
										listms.add(line);
									}
									// The second argument is true here for normal mode; onClick
									// passes false when entering edit mode.
									adapter.setData(listms,true);
									lv_mine_collect.setAdapter(adapter);
								}
								else
								{
									ll_no_collect.setVisibility(View.VISIBLE);
									lv_mine_collect.setVisibility(View.GONE);
								}
							}
						} catch (JSONException e) {
							// Parse failures are only logged and the adapter already on the list
							// stays in place.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors are only logged; the screen is left unchanged.
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_mine_collect_back:
			finish();
			break;
		case R.id.tv_mine_collect_edit:
			// The label text itself stores the mode, so the two label strings must stay exactly as
			// written here.
			if(tv_mine_collect_edit.getText().toString().equals("编辑"))
			{
				type =0;
				tv_mine_collect_edit.setText("取消");
				// listm and listms now name the same list, so the edit adapter sees exactly the
				// rows last loaded.
				listm = listms;
				adapter = new MineCollectAdapter(this);
				adapter.setData(listm,false);
				lv_mine_collect.setAdapter(adapter);
			}
			else
			{
				type = 1;
				tv_mine_collect_edit.setText("编辑");
				// Leaving edit mode reloads from the server and rebuilds the normal-mode adapter
				// instead of reusing listm.
				GitCollectList();
			}
			break;
		}
	}
}

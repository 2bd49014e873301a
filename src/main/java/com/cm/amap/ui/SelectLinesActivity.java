/*
 * Lets a logged-in user pick one of their transit lines and hand it back to the calling activity.
 * On creation it requests the line list with Volley, signed with the cached login id and token,
 * parses the reply into listms and shows it through the adapter. Typing in the search box filters
 * that list by name, and clearing the box restores the full list. Tapping a row or pressing
 * confirm puts a Lines object in the "lines" extra and finishes with result code 1001. A reply
 * with code 1000 instead wipes the stored account and opens phone login.
 */
package com.cm.amap.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cm.amap.adapter.SellectlinesAdapter;
import com.cm.common.constants.Sort;
import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.common.ui.PhoneLoginActivity;
import com.cm.entity.Account;
import com.cm.entity.Lines;
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectLinesActivity extends DGBaseActivity<Account> implements View.OnClickListener{

	@ViewInject(id = R.id.lv_secect_lines)
	private ListView lv_secect_lines;
	@ViewInject(id = R.id.et_secect_lines)
	private EditText et_secect_lines;
	@ViewInject(id = R.id.tv_secect_lines_cancel, click = "onClick")
	private TextView tv_secect_lines_cancel;

	@ViewInject(id = R.id.tv_secect_lines_confirm, click = "onClick")
	private TextView tv_secect_lines_confirm;

	private SellectlinesAdapter adapter;
	/**
	 * Every line parsed from the server reply; search filters from it and confirm takes its first
	 * entry.
	 */
	List<Lines> listms;
	/**
	 * Rebuilt from scratch on each serchLines call, so it only ever holds the latest matches.
	 */
	List<Lines> searchList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleRl.setVisibility(View.GONE);
		setContentLayout(R.layout.select_lines_activity);

		listms = new ArrayList<Lines>();
		adapter = new SellectlinesAdapter(this);
		myAllLines();

		et_secect_lines.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text shows the matches; a null result (nothing loaded yet) leaves the
				// list unchanged. Empty text puts back the full listms.
				if(s.toString()!=null&&!s.toString().equals("")){
					List<Lines> searchlist=serchLines(s.toString());
					if(searchlist!=null){
						adapter.setData(searchlist);
						lv_secect_lines.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}else{
					adapter.setData(listms);
					lv_secect_lines.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
			}
		});
		lv_secect_lines.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// The item comes from the adapter rather than listms, so the position refers to
				// the filtered list that is actually shown.
				intent.putExtra("lines", (Lines) adapter.getItem(position));
				setResult(1001, intent);
				finish();
			}
		});

	}


	// 搜索线路
	public List<Lines> serchLines(String name) {
		searchList=new ArrayList<Lines>();
		if (listms.size() > 0) {
			for (int i = 0; i < listms.size(); i++) {
				if (listms.get(i).lines_name.contains(name)) {
					searchList.add(listms.get(i));
				}
			}
			return searchList;
		} else {
			return null;
		}
	}
	/**
	 * The sign is computed by Sort.GetSign from "id", "token" and "timestamp" entries. The same
	 * timestamp string goes into the URL so the two agree. Only page 1 is requested.
	 */
	public void myAllLines() {

		// 拼接sign参数
		List<String> list = new ArrayList<String>();
		list.add("id" + CommonCache.getLoginInfo(SelectLinesActivity.this).id);
		list.add("token"
				+ CommonCache.getLoginInfo(SelectLinesActivity.this).token);
		String timestamp = Sort.UrlTime();
		list.add("timestamp" + timestamp);
		String sign = Sort.GetSign(list);

		RequestQueue mQueue = Volley.newRequestQueue(this);
		String url = "https://www.transit.example/App/myAllLines.shtml?timestamp=" + timestamp + "&sign="
				+ sign + "&id=" + CommonCache.getLoginInfo(this).id + "&token="
				+ CommonCache.getLoginInfo(this).token + "&page=1";
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("消息列表", response);
						try {
							JSONObject obj = new JSONObject(response);
							int code = obj.getInt("code");
							// Code 1000 is handled as an invalid login: the "account" preferences
							// are cleared and phone login is started in place of this screen.
							if (obj.getInt("code") == 1000) {// 检验登录状态
								SharedPreferences sp = getSharedPreferences(
										"account", 0);
								SharedPreferences.Editor editor = sp.edit();
								editor.clear();
								editor.commit();
								Intent it = new Intent(SelectLinesActivity.this,
										PhoneLoginActivity.class);// 回到登录页
								it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
								finish();
							} else if (code == 1) {
								// A plain text search for "id" in the raw reply decides whether
								// there are lines to parse. Otherwise the server's msg is shown.
								if (response.contains("id")) {
									JSONArray ja = obj.getJSONArray("data");
									for (int i = 0; i < ja.length(); i++) {
										Lines lines = new Lines();
										JSONObject js = ja.getJSONObject(i);
										lines.id = js.getString("id");
										lines.gaode_id = js
												.getString("gaode_id");
										lines.lines_name = js
												.getString("lines_name");
										// Lines are appended without clearing listms, so each call
										// of myAllLines adds to what is already there.
										listms.add(lines);
									}
									adapter.setData(listms);
									lv_secect_lines.setAdapter(adapter);
								} else {
									Toast.makeText(SelectLinesActivity.this,
											obj.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							}

						} catch (JSONException ex) {
							ex.printStackTrace();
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
		switch (v.getId()) {
		case R.id.tv_secect_lines_cancel:
			finish();
			break;
		case R.id.tv_secect_lines_confirm:
			// Confirm ignores the search text and returns the first fetched line. It does nothing
			// until some line has loaded.
			if(listms.size()>0){
				Intent intent = new Intent();
				intent.putExtra("lines", listms.get(0));
				setResult(1001, intent);
				finish();
			}
			break;
		default:
			break;

		}
	}

}

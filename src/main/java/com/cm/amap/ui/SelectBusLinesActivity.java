/*
 * Lets the user pick a bus line from the full list or from a search history, then hands it back to
 * the calling activity. onCreate requests all lines through getMyAllBusList, whose reply fills
 * listms and then lets showHistory swap in any saved history. Typing filters listms by name
 * through serchLines, and clearing the field shows the history again. A tapped item is matched
 * back to a full listms entry by name, added to the front of the comma-separated history in
 * CommonCache, and returned with result code 1002 under the "buslist" extra; the confirm button
 * returns the first loaded line instead.
 */
package com.cm.amap.ui;

import android.content.Context;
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
import com.cm.amap.adapter.SellectBusListAdapter;
import com.cm.common.constants.Sort;
import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.common.ui.PhoneLoginActivity;
import com.cm.entity.Account;
import com.cm.entity.BusList;
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectBusLinesActivity extends DGBaseActivity<Account>
		implements View.OnClickListener {
	@ViewInject(click = "onClick", id = R.id.tv_secect_bus_list_cancel)
	private TextView tv_secect_bus_list_cancel;
	@ViewInject(id = R.id.tv_bus_list_delect)
	private TextView tv_bus_list_delect;
	@ViewInject(click = "onClick", id = R.id.tv_secect_bus_list_confirm)
	private TextView tv_secect_bus_list_confirm;
	@ViewInject(id = R.id.lv_secect_bus_list)
	private ListView lv_secect_bus_list;
	@ViewInject(id = R.id.et_secect_bus_list)
	private EditText et_secect_bus_list;
	private SellectBusListAdapter adapter;
	/**
	 * Every line from the server, each with id, name and gaode_id; filtering reads from it, and
	 * full entries are restored from it by history name.
	 */
	List<BusList> listms;
	/**
	 * The last list built by showHistory or serchLines; each call builds a new one rather than
	 * updating the old.
	 */
	List<BusList> searchList;
	/**
	 * History names split from the cached string; Arrays.asList makes this list fixed-size.
	 */
	List<String> list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleRl.setVisibility(View.GONE);
		setContentLayout(R.layout.select_bus_list_activity);
		listms = new ArrayList<BusList>();
		adapter = new SellectBusListAdapter(this);
		getMyAllBusList();
		et_secect_bus_list.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString() != null&& !s.toString().equals("")) {
					List<BusList> searchlist = serchLines(s.toString());
					// serchLines returns null before the line list has loaded, and then the
					// current list stays as it is; an empty result list is still shown.
					if (searchlist != null) {
						adapter.setData(searchlist);
						lv_secect_bus_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						tv_bus_list_delect.setVisibility(View.GONE);
					}
				} else {
					// With empty text the full list is set first, and showHistory replaces it only
					// when a history exists, so a user with no history sees all lines.
					adapter.setData(listms);
					lv_secect_bus_list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					showHistory();
					tv_bus_list_delect.setVisibility(View.VISIBLE);
				}	
			}
		});
		lv_secect_bus_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 历史记录只有线路名，按名字找回线路；所选线路加到搜索历史的最前面
						BusList bl = (BusList) adapter.getItem(position);
						// Names are compared exactly: if several lines share a name the last match
						// wins, and a name with no match keeps the history row, which has only
						// bus_name set.
						for (BusList b : listms) {
							if (b.bus_name.equals(bl.bus_name)) {
								bl = b;
							}
						}
						// Example: with stored history "L5," picking L12 saves "L12,L5,"; picking
						// the same line again adds a duplicate at the front, and a first save on
						// an empty history leaves only a trailing comma after the name.
						CommonCache.saveBusSearch(SelectBusLinesActivity.this, bl.bus_name + "," + CommonCache.getBusSearch(SelectBusLinesActivity.this));
						Intent intent = new Intent();
						intent.putExtra("buslist", bl);
						// The caller must match result code 1002 to read the "buslist" extra.
						setResult(1002, intent);
						finish();
					}
				});
		tv_bus_list_delect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清除搜索历史，显示全部线路
				CommonCache.saveBusSearch(SelectBusLinesActivity.this, "");
				// Only the adapter is reset; searchList and list keep the old history until
				// showHistory runs again.
				adapter.setData(listms);
				lv_secect_bus_list.setAdapter(adapter);
			}
		});

	}

	/**
	 * Shows the cached history as BusList rows that carry only a name; a missing or empty history
	 * leaves the current list as it is.
	 */
	public void showHistory() {
		String histo = CommonCache.getBusSearch(this);
		if (histo == null || histo=="" || histo.equals("")) {
			return;
		} else {
			// String.split drops trailing empty strings, so the comma left after each save adds no
			// blank row.
			list = Arrays.asList(histo.split(","));
			searchList = new ArrayList<BusList>();
			for (int i = 0; i < list.size(); i++) {
				BusList bl = new BusList();
				bl.bus_name = list.get(i);
				searchList.add(bl);
			}
			lv_secect_bus_list.setAdapter(adapter);
			adapter.setData(searchList);
		}
	}

	/**
	 * Case-sensitive substring match of str against each name, in listms order; returns null only
	 * when listms is empty, otherwise a new list that may be empty.
	 */
	public List<BusList> serchLines(String str) {
		searchList = new ArrayList<BusList>();
		if (listms.size() > 0) {
			for (int i = 0; i < listms.size(); i++) {
				if (listms.get(i).bus_name.contains(str)) {
					searchList.add(listms.get(i));
				}
			}
			return searchList;
		} else {
			return null;
		}
	}

	// 获取所有线路
	public void getMyAllBusList() {
		List<String> list = new ArrayList<String>();
		// The timestamp and the sign computed from these entries are sent in the URL together with
		// id and token.
		list.add("id" + CommonCache.getLoginInfo(this).id);
		list.add("token" + CommonCache.getLoginInfo(this).token);
		String timestamp = Sort.UrlTime();
		list.add("timestamp" + timestamp);
		String sign = Sort.GetSign(list);
		// A new queue is made on each call; this screen calls the method once, from onCreate.
		RequestQueue mQueue = Volley.newRequestQueue(this);
		String url = "https://www.bus-service.example/App/" + "getLinesBusList.shtml"
				+ "?timestamp=" + timestamp + "&sign=" + sign + "&id="
				+ CommonCache.getLoginInfo(this).id + "&token="
				+ CommonCache.getLoginInfo(this).token + "&page=" + 1;
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("车列表集合", response);
						try {
							JSONObject obj = new JSONObject(response);
							int code = obj.getInt("code");
							// Code 1000 wipes the saved account, opens the login screen and closes
							// this one before any list parsing.
							if (obj.getInt("code") == 1000) {// 清除账号信息并重新登录
								SharedPreferences.Editor editor = getSharedPreferences(
										"account", Context.MODE_PRIVATE)
										.edit();
								editor.clear();
								editor.commit();
								Intent it = new Intent(
										SelectBusLinesActivity.this,
										PhoneLoginActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
								finish();
								return;
							} else if (code == 1) {
								// A raw-text check for "id" decides between reading the data array
								// and showing msg; other codes are ignored.
								if (response.contains("id")) {
									JSONArray ja = obj.getJSONArray("data");
									for (int i = 0; i < ja.length(); i++) {
										BusList bl = new BusList();
										JSONObject js = ja.getJSONObject(i);
										bl.id = js.getString("id");
										bl.bus_name = js.getString("lines_name");
										bl.gaode_id = js.getString("gaode_id");
										// Entries are appended, so handling this reply twice would
										// repeat the lines.
										listms.add(bl);
									}
									adapter.setData(listms);
									lv_secect_bus_list.setAdapter(adapter);
									// Runs after the full list is set, so a saved history replaces
									// it on first show.
									showHistory();
									return;
								} else {
									Toast.makeText(SelectBusLinesActivity.this,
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
		mQueue.add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_secect_bus_list_cancel:
			finish();
			break;
		case R.id.tv_secect_bus_list_confirm:
			// Confirm returns the first line of the server list, not the highlighted or filtered
			// one, and does nothing before the list has loaded.
			if (listms.size() > 0) {
				Intent intent = new Intent();
				intent.putExtra("buslist", listms.get(0));
				setResult(1002, intent);
				finish();
			}

			break;

		default:
			break;
		}

	}
}

/*
 * Shows the user's bank cards and toggles an edit mode over them. onCreate makes an empty adapter
 * and list, then GitCardListList signs id, token and a timestamp through Sort.GetSign and sends
 * all of them plus the sign as a GET query. On code 1 the response's "data" array becomes a fresh
 * Card list shown through a fresh adapter, a "暂无数据" message only shows a toast, and code 1000
 * clears the account and opens phone login. The edit view switches the same cards into an adapter
 * built with false and, on a second tap, reloads from the server; the add view opens
 * CardAddActivity.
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

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cm.common.constants.Sort;
import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.common.ui.PhoneLoginActivity;
import com.cm.entity.Account;
import com.cm.entity.Card;
import com.cm.mine.adapter.CardListAdapter;
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//银行卡列表
public class CardListActivity extends DGBaseActivity<Account> implements View.OnClickListener {
	
	@ViewInject(click = "onClick", id = R.id.ll_card_list_back)
	private LinearLayout ll_card_list_back;//返回
	
	@ViewInject(click = "onClick", id = R.id.tv_card_list_edit)
	private TextView tv_card_list_edit;//编辑
	
	@ViewInject(click = "onClick", id = R.id.tv_cars_list_add)
	private TextView tv_cars_list_add;//添加
	
	@ViewInject(id = R.id.lv_card_list)
	private ListView lv_card_list;
	
	/**
	 * Replaced on every successful load and on entering edit mode, so it always refers to the
	 * adapter currently set on the list view.
	 */
	private CardListAdapter adapter;
	/**
	 * Set to the very same list object as listms when edit mode starts, not a copy.
	 */
	List<Card> listm;
	/**
	 * Holds the cards of the last successful load; it stays empty until the first response
	 * arrives.
	 */
	List<Card> listms;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		titleRl.setVisibility(View.GONE);
        setContentLayout(R.layout.card_list_activity);	
        // No adapter is set on the list view here; it gets one only after a successful response or
        // an edit tap.
        adapter=new CardListAdapter(this);
        listms = new ArrayList<Card>();
		GitCardListList();
	}

		//银行卡列表
		public void GitCardListList() {
			List<String> list = new ArrayList<String>();
			list.add("id" + CommonCache.getLoginInfo(CardListActivity.this).id);
			list.add("token" + CommonCache.getLoginInfo(CardListActivity.this).token);
			// The timestamp is part of the signed entries and is also sent as its own parameter.
			list.add("timestamp" + Sort.UrlTime());
			// The returned sign goes into the query so the server can check the parameters it
			// receives.
			String sign = Sort.GetSign(list);
			RequestQueue mQueue = Volley.newRequestQueue(CardListActivity.this);
			String url = "https://www.app-server.example/App/cardList.shtml?timestamp="+Sort.UrlTime()+"&sign="+sign+"&id="+CommonCache.getLoginInfo(CardListActivity.this).id+"&token="+CommonCache.getLoginInfo(CardListActivity.this).token;
			StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.d("银行卡列表", response);
					try {
						JSONObject obj = new JSONObject(response);
						int code = obj.getInt("code");
						
						// code 1000：清除账户信息并重新登录
						if (obj.getInt("code") == 1000) {
							SharedPreferences share = getSharedPreferences(
									"account", 0);
							SharedPreferences.Editor edit = share.edit();// 获取编辑器
							edit.clear();
							edit.commit();// 提交修改
							Intent it = new Intent(
									CardListActivity.this,
									PhoneLoginActivity.class);
							it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							it.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
							startActivity(it);
							finish();
						} else if (code == 1) {
							// Only the exact message "暂无数据" counts as no cards; any other message
							// with code 1 must carry a "data" array, or getJSONArray throws and
							// the catch below logs it.
							if (!obj.getString("msg").equals("暂无数据")) {
								JSONArray ja = obj.getJSONArray("data");
								// Building a new adapter and list on each load means a reload
								// after edit mode replaces the rows instead of appending to them.
								adapter=new CardListAdapter(CardListActivity.this);
								listms = new ArrayList<Card>();
								for (int i = 0; i <ja.length(); i++) {
									Card card = new Card();
									JSONObject js = ja.getJSONObject(i);
									card.id = js.getString("id");
									// The card_num field is filled from the response's card_type
									// value; no card number is read from the data.
									card.card_num = js.getString("card_type");
									listms.add(card);
								}
								// Passes true here, while the edit branch below passes false for
								// the same cards.
								adapter.setData(listms,true);
								lv_card_list.setAdapter(adapter);
							} else {
								Toast.makeText(CardListActivity.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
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
		case R.id.ll_card_list_back:	
			finish();
			break;
		case R.id.tv_card_list_edit:
			// The label text itself holds the mode: "编辑" means normal display, and the tap
			// switches it to "取消".
			if(tv_card_list_edit.getText().toString().equals("编辑")){
				tv_card_list_edit.setText("取消");
				listm=listms;
				adapter=new CardListAdapter(CardListActivity.this);
				adapter.setData(listm,false);
				lv_card_list.setAdapter(adapter);
			}else{
				tv_card_list_edit.setText("编辑");
				// Leaving edit mode fetches the list again from the server instead of reusing
				// listms.
				GitCardListList();
			}
			break;
		case R.id.tv_cars_list_add:
			// Returning from the add screen does not reload; only onCreate and leaving edit mode
			// fetch the list.
			Intent it=new Intent(CardListActivity.this, CardAddActivity.class);
			startActivity(it);
			break;
		}
	}
}

/*
 * Loads the user's bank cards into an edit list and offers a link to add a card. The flow matches
 * the choose screen: onCreate prepares the list and ChooseCardEditAdapter, then CardList sends the
 * cached id and token as a GET query. Code 1 appends each card's id and type and attaches the
 * adapter, code 1000 clears the stored account and opens phone login, and other outcomes are only
 * logged. Three views are bound to onClick, but its switch handles only two of them.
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
import com.cm.mine.adapter.ChooseCardEditAdapter;
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//编辑银行卡
public class ChooseCardEditActivity extends DGBaseActivity<Account> implements View.OnClickListener {
	
	@ViewInject(click = "onClick", id = R.id.ll_choose_card_edit_back)
	private LinearLayout ll_choose_card_edit_back;//返回
	
	@ViewInject(click = "onClick", id = R.id.tv_add_choose_card_edit)
	private TextView tv_add_choose_card_edit;//添加银行卡
	
	/**
	 * Bound to onClick, but the switch has no case for this id, so a tap on it does nothing.
	 */
	@ViewInject(click = "onClick", id = R.id.tv_choose_card_edit_back)
	private TextView tv_choose_card_edit_back;
	
	@ViewInject(id = R.id.lv_choose_card)
	private ListView lv_choose_card;
	
	/**
	 * Built once before the request, then filled and attached when the response arrives.
	 */
	private ChooseCardEditAdapter adapter;
	/**
	 * Filled by appending; CardList runs only from onCreate, so entries are not duplicated within
	 * one screen instance.
	 */
	List<Card> listms;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		titleRl.setVisibility(View.GONE);
        setContentLayout(R.layout.choose_card_edit_activity);
        listms = new ArrayList<Card>();
        adapter=new ChooseCardEditAdapter(ChooseCardEditActivity.this);
        CardList();
	}
	
	
	
		//银行卡列表
		public void CardList() {
			List<String> list = new ArrayList<String>();
			list.add("id" + CommonCache.getLoginInfo(ChooseCardEditActivity.this).id);
			list.add("token" + CommonCache.getLoginInfo(ChooseCardEditActivity.this).token);
			Sort.GetSign(list);
			RequestQueue mQueue = Volley.newRequestQueue(ChooseCardEditActivity.this);
			// Only id and token are sent, unsigned and without a timestamp.
			String url = "https://www.app-server.example/App/cardList.shtml?id="+CommonCache.getLoginInfo(ChooseCardEditActivity.this).id+"&token="+CommonCache.getLoginInfo(ChooseCardEditActivity.this).token;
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
									ChooseCardEditActivity.this,
									PhoneLoginActivity.class);
							it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							it.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
							startActivity(it);
							finish();
						} else if (code == 1) {
							// A code 1 reply without a "data" key throws and is caught below; an
							// empty array gives an empty list with the adapter still attached.
							JSONArray ja = obj.getJSONArray("data");
							for (int i = 0; i <ja.length(); i++) {
								Card cd=new Card();
								JSONObject js = ja.getJSONObject(i);
								cd.id = js.getString("id");
								cd.card_type = js.getString("card_type");
								listms.add(cd);
							}
							// The adapter receives the whole list and only then is set on the
							// view.
							adapter.setData(listms);
							lv_choose_card.setAdapter(adapter);
							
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
		case R.id.ll_choose_card_edit_back:	
			finish();
			break;
		case R.id.tv_add_choose_card_edit:
			// The list is not refreshed on return; only onCreate triggers a load.
			Intent it=new Intent(ChooseCardEditActivity.this, CardAddActivity.class);
			startActivity(it);
			break;
		}
	}
}

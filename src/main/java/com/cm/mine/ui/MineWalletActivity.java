/*
 * Shows the wallet screen: the wallet balance, the bound IC card number and the card balance
 * fetched from the server, plus entries that open the wallet's other screens. Mywallety requests
 * the data with the cached login id and token and fills the three text views when the reply
 * succeeds. It runs in onCreate and again in every onResume, so the figures are reloaded whenever
 * the screen comes back to the foreground. onClick maps each tappable view to the screen it opens,
 * and the withdrawal entry passes the displayed balance text on to the next screen.
 */
package com.cm.mine.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineWalletActivity extends DGBaseActivity<Account> implements
		View.OnClickListener {

	@ViewInject(id = R.id.ll_mine_wallet_back,click="onClick")
	private LinearLayout ll_mine_wallet_back;    

	@ViewInject(id = R.id.tv_wallet_price)
	private TextView tv_wallet_price;
	
	@ViewInject(id = R.id.tv_my_wallet_record,click="onClick")
	private TextView tv_my_wallet_record;

	@ViewInject(id = R.id.ll_ic_number,click="onClick")
	private LinearLayout ll_ic_number;
	
	@ViewInject(id = R.id.tv_my_wallet_bus,click="onClick")
	private TextView tv_my_wallet_bus;
	
	

	@ViewInject(id = R.id.tv_my_wallet_cash,click="onClick")
	private TextView tv_my_wallet_cash;

	@ViewInject(id = R.id.tv_my_wallet_recharge,click="onClick")
	private TextView tv_my_wallet_recharge;

	@ViewInject(id = R.id.tv_my_setting_pwd,click="onClick")
	private TextView tv_my_setting_pwd;

	
	@ViewInject(id = R.id.tv_ic_number)
	private TextView tv_ic_number;

	
	@ViewInject(id = R.id.tv_ic_price)
	private TextView tv_ic_price;
	
	@ViewInject(id = R.id.tv_ic_null,click="onClick")
	private TextView tv_ic_null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleRl.setVisibility(View.GONE);

		setContentLayout(R.layout.mine_wallet_activity);
		Mywallety();
	}

	/**
	 * The query string carries only id and token. The GET runs asynchronously on a newly created
	 * Volley queue, so the views keep their previous text until the callback fills them.
	 */
	public void Mywallety() {
		List<String> list = new ArrayList<String>();
		list.add("id" + CommonCache.getLoginInfo(this).id);
		list.add("token" + CommonCache.getLoginInfo(this).token);
		Sort.GetSign(list);
		// 创建一个请求队列
		RequestQueue mQueue = Volley.newRequestQueue(this);
		String url = "https://www.transit-app.example/App/myWallety.shtml?"
				+"id="
				+ CommonCache.getLoginInfo(this).id
				+ "&token="
				+ CommonCache.getLoginInfo(this).token;
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("我的钱包", response);
						try {
							JSONObject obj = new JSONObject(response);
							int code = obj.getInt("code");
							// 1000: login expired, clear the saved account and go back to login
							if (obj.getInt("code") == 1000) {
								SharedPreferences preferences = getSharedPreferences(
										"account", MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();
								editor.clear();
								editor.commit();
								Intent it = new Intent(
										MineWalletActivity.this,
										PhoneLoginActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
								finish();
							} else if (code == 1) {
								// The three fields are read only when the raw reply text contains
								// the card-number key. Any other successful reply leaves the views
								// unchanged.
								if(response.contains("iccard_number")){
									JSONObject js=obj.getJSONObject("data");
									// A wallety_number of 12.5 is shown as 12.5元. The suffix stays
									// in the text that the withdrawal entry later passes on as
									// max.
									tv_wallet_price.setText(js.getDouble("wallety_number")+"元");
									tv_ic_number.setText(js.getString("iccard_number"));
									// Concatenating with an empty string turns the double into
									// text, so 30 is shown as 30.0.
									tv_ic_price.setText(js.getDouble("ic_number")+"");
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
	protected void onResume() {
		super.onResume();
		Mywallety();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_mine_wallet_back:
			finish();
			break;

		case R.id.tv_my_wallet_record:
			Intent itt=new Intent(this,TransactionDetailsActivity.class);
			startActivity(itt);
			break;
			
		case R.id.tv_my_setting_pwd:
			Intent itts=new Intent(this,PassWordActivity.class);
			startActivity(itts);
			
			break;
			
		case R.id.tv_my_wallet_recharge:
			Intent it2=new Intent(this,ICRechargeActivity.class);
			// Opens the recharge screen with the title extra set to the string 1.
			it2.putExtra("title", "1");
			startActivity(it2);
			break;
			
		case R.id.tv_my_wallet_cash:
			Intent itst=new Intent(this,WithDrawalActivity.class);
			// Passes the balance exactly as displayed, suffix included, for example 12.5元. Before
			// the first successful reply it is whatever text the layout started with.
			itst.putExtra("max", tv_wallet_price.getText().toString());
			startActivity(itst);
			break;
			
		case R.id.tv_my_wallet_bus:
			// Tapping this entry does nothing.
			break;
			
		case R.id.ll_ic_number:
			Intent its1=new Intent(this,ICCardAddActivity.class);
			startActivity(its1);
			break;
			
			
		default:
			break;
		}
	}
}

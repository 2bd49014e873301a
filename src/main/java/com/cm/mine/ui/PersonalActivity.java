/*
 * Shows the personal menu screen, whose entries open the wallet, the personal settings and the
 * reminder settings, or log the user out. Logout sends a request signed from the cached id, token
 * and a timestamp. A success reply opens LogOutDialog, and a 1000 reply clears the saved account
 * and returns to phone login. onResume closes the screen when the flag f is set.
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
import com.cm.common.dialog.LogOutDialog;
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

public class PersonalActivity extends DGBaseActivity<Account> implements View.OnClickListener {

	@ViewInject(id = R.id.ll_home_bookactivitys_info_back,click="onClick")
	private LinearLayout ll_home_bookactivitys_info_back;

	@ViewInject(id = R.id.tv_setting_person,click="onClick")
	private TextView tv_setting_person;

	@ViewInject(id = R.id.tv_setting_msg,click="onClick")
	private TextView tv_setting_msg;

	@ViewInject(id = R.id.tv_log_out,click="onClick")
	private TextView tv_log_out;
	
	
	@ViewInject(id = R.id.tv_my_wallet,click="onClick")
	private TextView tv_my_wallet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleRl.setVisibility(View.GONE);

		setContentLayout(R.layout.personal_activity);
	}
	
	
	/**
	 * Sort.GetSign gets the same id, token and timestamp that the query string carries. The reply
	 * arrives later on the Volley callback, so the dialog appears only after the server answers,
	 * and a network error is only logged.
	 */
	public void getLogout(){
		List<String> list = new ArrayList<String>();
		list.add("id" + CommonCache.getLoginInfo(this).id);
		list.add("token" + CommonCache.getLoginInfo(this).token);
		list.add("timestamp" + Sort.UrlTime());
		String sign = Sort.GetSign(list);
		// 创建一个请求队列
		RequestQueue mQueue = Volley.newRequestQueue(this);

		String url = "https://www.transit-app.example/App/logOut.shtml?timestamp="
				+ Sort.UrlTime() + "&sign=" + sign+"&id="+CommonCache.getLoginInfo(this).id+"&token="+CommonCache.getLoginInfo(this).token;
		
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("TAG", response);
				try {
					JSONObject ob=new JSONObject(response);
					// 1000: login expired, clear the saved account and go back to login
					if(ob.getInt("code")==1000){
						SharedPreferences preferences = 
								getSharedPreferences("account", MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.clear();
						editor.commit();
						Intent it=new Intent(PersonalActivity.this, PhoneLoginActivity.class);
						it.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP);
						it.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(it);
						finish();
					}else if(ob.getInt("code")==1){
						LogOutDialog dialog=new LogOutDialog(PersonalActivity.this);
						dialog.show();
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
	
	
	/**
	 * Starts false, and while it stays false onResume leaves the screen open.
	 */
	boolean f=false;
	
	@Override
	protected void onResume() {
		super.onResume();
		if(f){
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_home_bookactivitys_info_back:
			finish();
			break;

		case R.id.tv_my_wallet:
			
			Intent itt=new Intent(this, MineWalletActivity.class);
			startActivity(itt);
			break;
			
		case R.id.tv_setting_person:
			 Intent it=new Intent(this, PhoneAddActivity.class);
			startActivity(it);
			break;
			
		case R.id.tv_setting_msg:
			
			 Intent its=new Intent(this, SettingRemindActivity.class);
			startActivity(its);
			break;
			
		case R.id.tv_log_out:
		
			// Nothing changes on screen until the server replies.
			getLogout();
			
			break;

		default:
			break;
		}
	}

	
	
}

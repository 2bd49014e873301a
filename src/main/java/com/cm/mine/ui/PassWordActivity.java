/*
 * Asks the user to type a new password twice. When both entries match, it requests a verification
 * code for the logged-in phone number and opens the screen that takes that code, carrying the
 * password as the pwd extra. When the entries differ, it only reveals the two hint views next to
 * the fields.
 */
package com.cm.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.entity.Account;
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PassWordActivity extends DGBaseActivity<Account> implements View.OnClickListener {

	@ViewInject(id = R.id.ll_password_back,click="onClick")
	private LinearLayout ll_password_back;

	@ViewInject(id = R.id.et_pwd1)
	private EditText et_pwd1;

	@ViewInject(id = R.id.tv_pwd_confirm,click="onClick")
	private TextView tv_pwd_confirm;
	
	@ViewInject(id = R.id.tv_pwd1)
	private TextView tv_pwd1;
	
	@ViewInject(id = R.id.et_pwd2)
	private EditText et_pwd2;

	@ViewInject(id = R.id.tv_pwd2)
	private TextView tv_pwd2;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleRl.setVisibility(View.GONE);

		setContentLayout(R.layout.password_activity);
	}

	/**
	 * Sends a GET with the cached telephone number and the fixed sendType and typeId values. The
	 * reply is logged and its code parsed; a malformed reply is caught and printed.
	 */
	public void getCode() {
		// 创建一个请求队列
		RequestQueue mQueue = Volley.newRequestQueue(this);

		String url = "http://www.transit-app.example/App/getValidataCode.shtml?sendType=1&telphone="
				+ CommonCache.getLoginInfo(this).telphone+"&typeId=2";
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("验证码", response);
						try {
							JSONObject ob=new JSONObject(response);
							int code=ob.getInt("code");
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
		case R.id.ll_password_back:
			finish();
			break;

		case R.id.tv_pwd_confirm:
			
			String pwd1=et_pwd1.getText().toString();
			String pwd2=et_pwd2.getText().toString();
			
			// The comparison is exact and case-sensitive, so two empty fields are equal and also
			// pass. getCode only queues the request, so the next screen opens without waiting for
			// the code to be sent.
			if(pwd1.equals(pwd2)){
				getCode();
				Intent it=new Intent(this,GetNumberActivity.class);
				it.putExtra("pwd", pwd1);
				startActivity(it);
			}else{
				tv_pwd1.setVisibility(View.VISIBLE);
				tv_pwd2.setVisibility(View.VISIBLE);
			}
			
			break;
			
		default:
			break;
		}
	}

}

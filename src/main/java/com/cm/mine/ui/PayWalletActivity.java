/*
 * Collects the wallet payment password through a SecurityCodeView and submits it to a payment URL
 * supplied by the caller. onCreate reads the pay_number and url extras and registers the activity
 * as the code view's input-complete listener, and inputComplete stores the entered code in
 * pay_pwd. Tapping pay calls payByWallet, which sends a GET to the caller's URL with the code
 * appended, shows the server's message and closes the screen on success.
 */
package com.cm.mine.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.entity.Account;
import com.cm.selfview.SecurityCodeView;
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 我的钱包支付
 *
 */
public class PayWalletActivity extends DGBaseActivity<Account> implements View.OnClickListener,SecurityCodeView.InputCompleteListener {

	@ViewInject(id = R.id.ll_pay_wallet_back,click="onClick")
	private LinearLayout ll_pay_wallet_back;    

	@ViewInject(id = R.id.pay_code)
	private SecurityCodeView pay_code;
	
	@ViewInject(id = R.id.tv_wallet_pay,click="onClick")
	private TextView tv_wallet_pay;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleRl.setVisibility(View.GONE);

		setContentLayout(R.layout.pwd_wallet);
		pay_number=getIntent().getStringExtra("pay_number");
		// The caller's URL must already contain a query string, because payByWallet appends the
		// password with & rather than ?.
		url=getIntent().getStringExtra("url");
		setListener();
		
	}
	
	private void setListener() {
		pay_code.setInputCompleteListener(this);
	}
	
	String pay_pwd;
	@Override
	public void inputComplete() {
	    // Runs when the code view reports complete input, and keeps the code in pay_pwd, which
	    // payByWallet adds to its parameter list.
	    pay_pwd=pay_code.getEditContent();
	}

	@Override
	public void deleteContent(boolean isDelete) {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pay_wallet_back:
			finish();
			break;
		case R.id.tv_wallet_pay:
				payByWallet();
			break;
			
		default:
			break;
		}
	}
	
	String pay_number;
	String url;
	public void payByWallet() {
		List<String> list = new ArrayList<String>();
		list.add("id" + CommonCache.getLoginInfo(this).id);
		list.add("token" + CommonCache.getLoginInfo(this).token);
		list.add("pay_type1");
		list.add("pay_number"+pay_number);
		list.add("pay_cate2");
		list.add("pay_pwd"+pay_pwd);
		// 创建一个请求队列
		RequestQueue mQueue = Volley.newRequestQueue(this);
		// The password is read from the view when pay is tapped, not from pay_pwd. For example, a
		// url ending in order=5 becomes one ending in order=5&pay_pwd=123456.
		String newurl=url+"&pay_pwd="+pay_code.getEditContent();
		StringRequest stringRequest = new StringRequest(newurl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("获取订单详情", response);
						try {
							JSONObject obj=new JSONObject(response);
							// Only code 1 shows the message and closes the screen; with any other
							// code the user stays here without feedback.
							if(obj.getInt("code")==1){
								Toast.makeText(PayWalletActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
								finish();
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


}

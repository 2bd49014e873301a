/*
 * Shows one message from the content and time the caller put in the intent, and reports it as read
 * by sending its msg_id. The display does not wait for the server. Only a reply with code 1000 is
 * acted on: it clears the saved account and returns to phone login. Other codes are ignored, and
 * network errors are logged.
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
import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.common.ui.PhoneLoginActivity;
import com.cm.entity.Account;
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情
 */
public class MessageInfoActivity extends DGBaseActivity<Account> implements View.OnClickListener {
	@ViewInject(id = R.id.ll_message_info_back, click = "onClick")
	private LinearLayout ll_message_info_back;
	@ViewInject(id = R.id.tv_message_info_content)
	private TextView tv_message_info_content;
	@ViewInject(id = R.id.tv_message_info_time)
	private TextView tv_message_info_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleRl.setVisibility(View.GONE);
		setContentLayout(R.layout.message_info_activity);
		// Content and time come straight from the intent, so the screen shows them even if the
		// read request fails.
		tv_message_info_content.setText(getIntent().getStringExtra("content"));
		tv_message_info_time.setText(getIntent().getStringExtra("time"));
		readMessage(getIntent().getStringExtra("msg_id"));
	}

	// 标记消息已读
	public void readMessage(String msg_id) {
		RequestQueue mQueue = Volley.newRequestQueue(this);
		// The cached login id and token authorise the read mark. A missing msg_id extra is sent as
		// the text "null".
		String url = "https://www.transit.example/App/readMessage.shtml?id="
				+ CommonCache.getLoginInfo(this).id + "&token="
				+ CommonCache.getLoginInfo(this).token + "&msg_id=" + msg_id;
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("消息已读", response);
						try {
							JSONObject obj = new JSONObject(response);
							// Any code other than 1000, including a failure code, is silently
							// ignored, so the user sees no error if the read mark is rejected.
							if (obj.getInt("code") == 1000) {
								SharedPreferences.Editor editor = getSharedPreferences(
										"account", MODE_PRIVATE).edit();
								editor.clear();
								editor.commit();
								Intent it = new Intent(MessageInfoActivity.this,
										PhoneLoginActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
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
		mQueue.add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_message_info_back:
			finish();
			break;
		default:
			break;
		}
	}
}

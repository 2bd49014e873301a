/*
 * Shows one help article. It hides the base title bar, uses its own layout and back button, and
 * requests the article whose help_id came in the launching intent. The JSON reply's code decides
 * what happens: 1 fills the title and content, 1000 clears the saved account and opens phone
 * login, and any other code shows the server's msg in a toast. Network failures are only logged.
 */
package com.cm.mine.ui;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.cm.common.ui.PhoneLoginActivity;
import com.cm.entity.Account;
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助详情
 */
public class HelpInfoActivity extends DGBaseActivity<Account> implements View.OnClickListener {
	@ViewInject(id = R.id.ll_help_info_back, click = "onClick")
	private LinearLayout ll_help_info_back;
	@ViewInject(id = R.id.tv_help_info_title)
	private TextView tv_help_info_title;
	@ViewInject(id = R.id.tv_help_info_content)
	private TextView tv_help_info_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleRl.setVisibility(View.GONE);
		setContentLayout(R.layout.help_info_activity);
		// When the help_id extra is absent, getStringExtra returns null, and string concatenation
		// then sends the text "null" as help_id.
		getHelpInfo(getIntent().getStringExtra("help_id"));
	}

	public void getHelpInfo(String help_id) {
		RequestQueue mQueue = Volley.newRequestQueue(this);
		// The account id and token are read from the cached login and sent as query parameters
		// together with help_id.
		String url = "https://www.app.example/App/helpInfo.shtml?id="
				+ CommonCache.getLoginInfo(this).id + "&token="
				+ CommonCache.getLoginInfo(this).token + "&help_id=" + help_id;
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("帮助详情", response);
						try {
							JSONObject obj = new JSONObject(response);
							int code = obj.getInt("code");
							// Code 1000 ends the session. The "account" preferences are cleared
							// and committed before the login screen starts, and finish removes
							// this screen from the back stack.
							if (code == 1000) {
								SharedPreferences.Editor editor = getSharedPreferences(
										"account", MODE_PRIVATE).edit();
								editor.clear();
								editor.commit();
								Intent it = new Intent(HelpInfoActivity.this,
										PhoneLoginActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
								finish();
							} else if (code == 1) {
								JSONObject jo = obj.getJSONObject("data");
								tv_help_info_title.setText(jo.getString("title"));
								tv_help_info_content.setText(jo.getString("content"));
							} else {
								Toast.makeText(HelpInfoActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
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
		case R.id.ll_help_info_back:
			finish();
			break;
		default:
			break;
		}
	}
}

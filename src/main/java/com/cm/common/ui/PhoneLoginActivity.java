/*
 * Two-step login against the app server: onClick checks the phone field and calls getCode, or
 * checks both fields and calls login. Each call sends one Volley GET whose JSON reply uses code 1
 * for success and msg for the error text. A successful login copies the data object into an
 * Account, saves it with CommonCache, which MainActivity reads at start, and replaces this screen
 * with MineActivity.
 */
package com.cm.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * 手机号 + 短信验证码登录
 */
public class PhoneLoginActivity extends DGBaseActivity<Account> implements View.OnClickListener {

	@ViewInject(id = R.id.et_login_phone)
	private EditText et_login_phone;

	@ViewInject(id = R.id.et_login_code)
	private EditText et_login_code;

	@ViewInject(id = R.id.tv_login_get_code, click = "onClick")
	private TextView tv_login_get_code;

	@ViewInject(id = R.id.tv_login, click = "onClick")
	private TextView tv_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleRl.setVisibility(View.GONE);

		setContentLayout(R.layout.phone_login_activity);
	}

	public void getCode(String phone) {
		RequestQueue mQueue = Volley.newRequestQueue(this);
		String url = "http://www.app-server.example/App/getValidataCode.shtml?sendType=1&telphone="
				+ phone + "&typeId=1";
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject ob = new JSONObject(response);
							// Volley runs this listener on the main thread, so toasts can be shown
							// directly; a reply that is not JSON or lacks code only prints a stack
							// trace, with no toast.
							if (ob.getInt("code") == 1) {
								Toast.makeText(PhoneLoginActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(PhoneLoginActivity.this, ob.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures are only logged, so the user sees no message.
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);
	}

	public void login(String phone, String code) {
		RequestQueue mQueue = Volley.newRequestQueue(this);
		String url = "https://www.app-server.example/App/login.shtml?telphone=" + phone + "&code=" + code;
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject ob = new JSONObject(response);
							if (ob.getInt("code") == 1) {
								// Every listed field must be present: a missing one throws
								// JSONException, which skips saving and navigation and leaves the
								// user on this screen.
								JSONObject data = ob.getJSONObject("data");
								Account account = new Account();
								account.id = data.getString("id");
								account.username = data.getString("username");
								account.telphone = data.getString("telphone");
								account.token = data.getString("token");
								account.headerimg = data.getString("headerimg");
								account.sex = data.getString("sex");
								// Saving before starting MineActivity means the next launch goes
								// straight past login.
								CommonCache.saveLoginInfo(PhoneLoginActivity.this, account);
								startActivity(new Intent(PhoneLoginActivity.this, MineActivity.class));
								// Finishing removes the login screen so Back from MineActivity
								// does not return to it.
								finish();
							} else {
								Toast.makeText(PhoneLoginActivity.this, ob.getString("msg"), Toast.LENGTH_SHORT).show();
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
		// The phone is read and trimmed for both buttons; only emptiness is checked, not format.
		String phone = et_login_phone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.tv_login_get_code:
			if (phone.length() == 0) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else {
				getCode(phone);
			}
			break;
		case R.id.tv_login:
			String code = et_login_code.getText().toString().trim();
			if (phone.length() == 0) {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else if (code.length() == 0) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				login(phone, code);
			}
			break;
		default:
			break;
		}
	}
}

/*
 * Lets a logged-in user submit a new bank card. onCreate only sets up the layout; tapping the
 * confirm view calls AddCard, which reads the three input fields and the cached login id and
 * token, then sends them as a GET query through Volley. The response code decides the outcome:
 * 1000 wipes the stored account preferences and sends the user to phone login, 1 shows a success
 * toast and closes the screen, and any other code, bad JSON or a network error is only logged. The
 * back view closes the screen without sending anything.
 */
package com.cm.mine.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//添加银行卡
public class CardAddActivity extends DGBaseActivity<Account> implements View.OnClickListener {
	/**
	 * The click attribute names onClick, whose switch below handles this view by its id.
	 */
	@ViewInject(click = "onClick", id = R.id.ll_with_cardadd_back)
	private LinearLayout ll_with_cardadd_back;//返回
	
	@ViewInject(click = "onClick", id = R.id.tv_add_card)
	private TextView tv_add_card;//确认
	
	@ViewInject(id = R.id.et_card_type)
	private EditText et_card_type;//银行卡类型
	
	@ViewInject(id = R.id.et_card_num)
	private EditText et_card_num;//银行卡号
	
	@ViewInject(id = R.id.et_card_idcard)
	private EditText et_card_idcard;//身份证号
	
	/**
	 * Shows the same success toast when a message with what equal to 1 arrives; messages with any
	 * other what value are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(CardAddActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		titleRl.setVisibility(View.GONE);
        setContentLayout(R.layout.card_add_activity);	

	}
	//添加银行卡
	public void AddCard() throws UnsupportedEncodingException {
		// Each entry joins key and value with no separator, so an id of 42 becomes "id42".
		List<String> list = new ArrayList<String>();
		list.add("id" + CommonCache.getLoginInfo(CardAddActivity.this).id);
		list.add("token" + CommonCache.getLoginInfo(CardAddActivity.this).token);
		// Encoding to UTF-8 bytes and decoding them again gives back an equal string for ordinary
		// text; the URL encoding happens separately below.
		String type = new String((et_card_type.getText().toString()).getBytes("UTF-8"),"UTF-8");
		list.add("card_type" + type);
		list.add("card_num" + et_card_num.getText().toString());
		list.add("idcard" + et_card_idcard.getText().toString());
		Sort.GetSign(list);
		RequestQueue mQueue = Volley.newRequestQueue(CardAddActivity.this);
		// Only card_type goes through URLEncoder; card_num and idcard are placed into the query
		// exactly as typed.
		String url = "https://www.app-server.example/App/addCard.shtml?id="+CommonCache.getLoginInfo(CardAddActivity.this).id+"&token="+CommonCache.getLoginInfo(CardAddActivity.this).token+"&card_type="+URLEncoder.encode(type,"UTF-8")+"&card_num="+et_card_num.getText().toString()+"&idcard="+et_card_idcard.getText().toString();
		// A StringRequest built from just a URL is a GET, and Volley delivers both callbacks on
		// the main thread, so they can show toasts and start activities directly.
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("添加银行卡", response);
				try {
					JSONObject obj = new JSONObject(response);
					int code = obj.getInt("code");
					
					// code 1000：清除账户信息并重新登录
					if (obj.getInt("code") == 1000) {
						// Mode 0 is MODE_PRIVATE; commit writes the cleared file synchronously,
						// before the login screen starts.
						SharedPreferences share = getSharedPreferences(
								"account", 0);
						SharedPreferences.Editor edit = share.edit();// 获取编辑器
						edit.clear();
						edit.commit();// 提交修改
						Intent it = new Intent(
								CardAddActivity.this,
								PhoneLoginActivity.class);
						it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						it.setFlags((Intent.FLAG_ACTIVITY_CLEAR_TOP));
						startActivity(it);
						finish();
					} else if (code == 1) {
					Toast.makeText(CardAddActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
					finish();
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing "code" key ends up here, and the screen stays
					// open with no message.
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
		case R.id.ll_with_cardadd_back:
			finish();
			break;
		case R.id.tv_add_card:
			try {
				// UTF-8 is a charset every Java platform must support, so this exception is not
				// expected in practice.
				AddCard();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		}
		
	}
}

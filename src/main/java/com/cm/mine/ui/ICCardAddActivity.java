/*
 * Binds an IC card to the logged-in account. The user types an IC card number and an ID card
 * number, and tapping the bind button sends both with the stored id and token in one GET request;
 * the back area closes the screen. Code 1 shows a toast and closes the screen. Code 1000 clears
 * the "account" preferences and opens the phone login screen. Any other code shows the server's
 * "msg" text.
 */
package com.cm.mine.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class ICCardAddActivity extends DGBaseActivity<Account> implements android.view.View.OnClickListener {
	@ViewInject(id = R.id.iccard_add_number)
    private EditText iccard_add_number;
	@ViewInject(id = R.id.idcard_number)
    private EditText idcard_number;
	@ViewInject(id = R.id.ll_idcard_add_back, click = "onClick")
	 private LinearLayout ll_idcard_add_back;
	@ViewInject(id = R.id.btn_binding, click = "onClick")
    private Button btn_binding;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.titleRl.setVisibility(View.GONE);
		setContentLayout(R.layout.iccard_add_activity);
	}

	// URL-encodes user input for use as a query parameter value
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

    /**
     * The name is used as it stands. The method reads both text fields twice: raw for the signing
     * list and encoded for the URL. Empty fields are not checked here and are sent as empty
     * parameters.
     */
    public void addwallety(){
    	List<String> list = new ArrayList<String>();
		list.add("id"+CommonCache.getLoginInfo(this).id);
		list.add("token"+CommonCache.getLoginInfo(this).token);	
		list.add("iccard"+iccard_add_number.getText().toString());
		list.add("idcard"+idcard_number.getText().toString());
		Sort.GetSign(list);
		RequestQueue mQueue = Volley.newRequestQueue(this);
		// Only the typed values pass through encode; id and token are appended as they are.
		String url ="https://www.app.example/App/bingingICCard.shtml?id="+CommonCache.getLoginInfo(this).id+"&token="+CommonCache.getLoginInfo(this).token
				+"&iccard="+encode(iccard_add_number.getText().toString())+"&idcard="+encode(idcard_number.getText().toString());
		StringRequest stringRequest = new StringRequest(url,
		        new Response.Listener<String>() {
		            @Override
		            public void onResponse(String response) {
		                Log.d("绑定ic卡",response);
						try {
							JSONObject obj = new JSONObject(response);
							int code=obj.getInt("code");
							// Code 1000 is checked before the success code, so it always leads to
							// logout and login.
							if(obj.getInt("code") == 1000){
								SharedPreferences.Editor preferences = getSharedPreferences("account",MODE_PRIVATE).edit();
								// 清空数据
								preferences.clear();
								preferences.commit();
								Intent it = new Intent(ICCardAddActivity.this, PhoneLoginActivity.class);
								it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(it);
								finish();
								return;
							 }
						// Success closes the screen right after the toast, so the user returns to
						// the previous activity.
						if(code==1){
							Toast.makeText(ICCardAddActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
							finish();
							
							}else{
								// If "msg" is missing, getString throws, the catch below prints
								// the error, and no toast is shown.
								Toast.makeText(ICCardAddActivity.this,obj.getString("msg"), Toast.LENGTH_SHORT).show();
								
							}
					
							}  catch (JSONException e) {
							e.printStackTrace();
						}
		            }
		        }, new Response.ErrorListener() {
		           @Override
		           public void onErrorResponse(VolleyError error) {
		              // Network errors are only logged, so the user gets no feedback and can tap
		              // bind again.
		              Log.e("TAG", error.getMessage(), error);
		           }
		        });
		mQueue.add(stringRequest);

    }

	@Override
	public void onClick(View v) {
		// Clicks reach here through the click names in the @ViewInject annotations above. Only the
		// back area and the bind button are handled.
		switch (v.getId()) {
		case R.id.ll_idcard_add_back:
			finish();
			break;
		case R.id.btn_binding:
			addwallety();
			break;
		default:
			break;
		}
	}

}

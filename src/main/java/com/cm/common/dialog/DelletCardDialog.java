/*
 * Confirmation dialog for removing a card by id. Cancel only closes it. Confirm closes it and then
 * sends a signed GET request through Volley. The request carries the logged-in user's id and token
 * from CommonCache, the card id and a timestamp. The same values, each prefixed with its key name,
 * go to Sort.GetSign to build the sign parameter. The reply is logged and parsed.
 */
package com.cm.common.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cm.common.constants.Sort;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DelletCardDialog extends BaseDialog{
	private TextView tv_dellet_card_cancel,tv_dellet_card_confirm;
	private BaseDialog.OnFinishedListener finishedListener;
	String id;
	Context context;

	public DelletCardDialog(Context context, String id, OnFinishedListener onFinishedListener) {
		super(context);
		this.finishedListener = onFinishedListener;
		this.id = id;
		this.context = context;
	}
	
	@Override
	protected void setCustomView() {
		setContentView(R.layout.dialog_dellet_card);
		tv_dellet_card_cancel = (TextView) findViewById(R.id.tv_dellet_card_cancel);
		tv_dellet_card_confirm = (TextView) findViewById(R.id.tv_dellet_card_confirm);
		tv_dellet_card_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_dellet_card_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				DelletCard();
			}
		});
		
	}
	public void DelletCard(){
		// Each entry joins key and value with no separator, e.g. card id 42 becomes "card_id42";
		// the timestamp string put here is the same one placed in the URL.
		List<String> list = new ArrayList<String>();//定义数据
		list.add("id"+CommonCache.getLoginInfo(context).id);
		list.add("token"+CommonCache.getLoginInfo(context).token);
		list.add("card_id"+id);
		String timestamp = Sort.UrlTime();
		list.add("timestamp"+timestamp);
		String sign = Sort.GetSign(list);
		// A new request queue is built on every call rather than shared between calls.
		RequestQueue mQueue = Volley.newRequestQueue(context);
		StringRequest stringRequest = new StringRequest("https://www.backend-service.example/App/delletCard.shtml?timestamp="+timestamp+"&sign="+sign+"&id="+CommonCache.getLoginInfo(context).id+"&token="+CommonCache.getLoginInfo(context).token+"&card_id="+id,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("删除银行卡", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// A body that is not JSON, or has no integer code field, ends in the
							// JSONException branch and only prints a stack trace.
							int code = jsonObject.getInt("code");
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
}

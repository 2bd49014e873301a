/*
 * Shows the details of one existing taxi order. onCreate takes the order id from the launching
 * intent, and getTexiType fetches that order with Volley. The response listener then fills the
 * text views on the main thread. Taps on the back row and the service label both go through
 * onClick: the first closes the screen and the second opens ContactServiceActivity.
 */
package com.cm.texi.ui;

import android.content.Intent;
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
import com.cm.entity.Account;
import com.cm.mine.ui.ContactServiceActivity;
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderInfoActivity extends DGBaseActivity<Account> implements View.OnClickListener{
	/**
	 * Views tagged click="onClick" route their taps to onClick below; the untagged views only
	 * display fields of the fetched order.
	 */
	@ViewInject(click="onClick",id=R.id.ll_orderinfo_pay_back)
	private LinearLayout ll_orderinfo_pay_back;
	@ViewInject(click="onClick",id=R.id.tv_orderinfo_service)
	private TextView tv_orderinfo_service;
	@ViewInject(id=R.id.tv_orderinfo_pay_type)
	private TextView tv_order_pay_type;
	@ViewInject(id=R.id.tv_orderinfo_pay_num)
	private TextView tv_order_pay_num;
	@ViewInject(id=R.id.tv_orderinfo_pay_name)
	private TextView tv_order_pay_name;
	@ViewInject(id=R.id.tv_orderinfo_pay_place)
	private TextView tv_order_pay_place;
	@ViewInject(id=R.id.tv_orderinfo_pay_phone)
	private TextView tv_order_pay_phone;
	@ViewInject(id=R.id.tv_orderinfo_pay_time)
	private TextView tv_order_pay_time;
	@ViewInject(id=R.id.tv_orderinfo_all_price)
	private TextView tv_order_all_price;
	@ViewInject(id=R.id.tv_orderinfo_every_price)
	private TextView tv_order_every_price;
	@ViewInject(id=R.id.tv_orderinfo_texi)
	private TextView tv_orderinfo_texi;//约车状态
	/**
	 * Set once in onCreate from the "order_id" extra and passed straight to getTexiType; it is
	 * null if the launcher did not supply that extra.
	 */
	String order_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the base class title bar; the layout's own back row handles leaving the screen.
		titleRl.setVisibility(View.GONE);
		setContentLayout(R.layout.order_info_activity);
		order_id=getIntent().getStringExtra("order_id");
		// The fetch runs on every onCreate, so a recreated activity requests the order again.
		getTexiType(order_id);
	}

	@Override
	public void onClick(View v) {
	   switch (v.getId()) {
		case R.id.ll_orderinfo_pay_back:
			finish();
			break;
		case R.id.tv_orderinfo_service:
			Intent it=new Intent(OrderInfoActivity.this,ContactServiceActivity.class);
			startActivity(it);
			break;

		default:
			break;
		}		
	}
	//获取订单详情
	public void getTexiType(String order_id){
		// A new request queue is created on each call rather than shared.
		RequestQueue mQueue = Volley.newRequestQueue(this);
		// The user id and token come from the cached login, and order_id is appended without
		// URL-encoding.
		String url = "https://www.app-host.example/App/rendOrderDetail.shtml?id="+CommonCache.getLoginInfo(this).id+"&token="+CommonCache.getLoginInfo(this).token+"&order_id="+order_id;
		StringRequest stringRequest = new StringRequest(url,
		new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			Log.d("订单详情",response);
			try {
				JSONObject obj=new JSONObject(response);
				int code=obj.getInt("code");
				// Only code 1 fills the views; any other code leaves the layout's default texts
				// and shows no message.
				if(code==1){
					// Each getString or getInt throws JSONException on a missing key, which skips
					// every later setText while the earlier ones keep their new values.
					JSONObject ob=obj.getJSONObject("data");			
					tv_order_pay_type.setText(ob.getString("taxi_type"));
					tv_order_pay_num.setText(ob.getString("taxi_num")+"辆");
					tv_order_pay_name.setText(ob.getString("taxi_name"));
					tv_order_pay_place.setText(ob.getString("address"));
					tv_order_pay_phone.setText(ob.getString("taxi_phone"));
					tv_order_pay_time.setText(ob.getString("start_time"));
					// For example, an amount of "600" is shown as 共计600元.
					tv_order_all_price.setText("共计"+ob.getString("amount")+"元");
					tv_order_every_price.setText(ob.getString("price"));
					// is_end of zero shows the "still arranging" message; any other value shows
					// the "car arranged" message.
					if(ob.getInt("is_end")!=0){
						tv_orderinfo_texi.setText("已为您安排车辆，请您保持所填写的电话流畅，司机师傅稍后会联系您！");;
					}else{
						tv_orderinfo_texi.setText("正在为您安排车辆，请您保持所填写的电话流畅，客服人员稍后会联系您！");;
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		}, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		// Network failures are only logged; the screen keeps its default texts.
		Log.e("TAG", error.getMessage(), error);
		}
		});
	mQueue.add(stringRequest);
	}
}

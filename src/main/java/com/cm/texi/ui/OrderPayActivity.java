/*
 * Takes a taxi booking passed in by the previous screen, shows its price, then creates the order
 * and starts payment. onCreate copies the intent extras into fields, and tapping the pay label
 * calls pay, which opens a bottom sheet where the user's choice of wallet, WeChat or option 3 is
 * stored in pay_type. Confirming calls getOrderId, which creates the order on the server and keeps
 * the returned order_id. Wallet payment then opens PayWalletActivity, while the other two choices
 * call getOrderIdToPay for payment data. For WeChat, genAppSign signs a request built from that
 * data before it goes to the WeChat SDK.
 */
package com.cm.texi.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cm.common.constants.Sort;
import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.common.pay.Pay;
import com.cm.entity.Account;
import com.cm.entity.Texi;
import com.cm.mine.ui.PayWalletActivity;
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付
 */
public class OrderPayActivity extends DGBaseActivity<Account> implements View.OnClickListener{
	@ViewInject(click="onClick",id=R.id.ll_order_pay_back)
	private LinearLayout ll_order_pay_back;
	@ViewInject(id=R.id.tv_order_pay_type)
	private TextView tv_order_pay_type;
	@ViewInject(id=R.id.tv_order_pay_num)
	private TextView tv_order_pay_num;
	@ViewInject(id=R.id.tv_order_pay_name)
	private TextView tv_order_pay_name;
	@ViewInject(id=R.id.tv_order_pay_place)
	private TextView tv_order_pay_place;
	@ViewInject(id=R.id.tv_order_pay_phone)
	private TextView tv_order_pay_phone;
	@ViewInject(id=R.id.tv_order_pay_time)
	private TextView tv_order_pay_time;
	@ViewInject(id=R.id.tv_order_all_price)
	private TextView tv_order_all_price;
	@ViewInject(id=R.id.tv_order_every_price)
	private TextView tv_order_every_price;
	@ViewInject(click="onClick",id=R.id.tv_order_to_pay)
	private TextView tv_order_to_pay;
	/**
	 * texi, number, name, place, phone and time are filled from intent extras in onCreate and
	 * reused to build both request URLs; order_id is set only after the server creates the order.
	 */
	Texi texi;
	int number;
	String name;
	String place;
	String phone;
	String time;
	String order_id;
	/**
	 * Shared between the dialog's row listeners and both request methods, so each request uses
	 * whatever row was tapped last.
	 */
	String pay_type="1";//1是钱包支付,2是微信支付,3是支付宝支付
	
	/**
	 * These dialog views are reassigned on every pay call, so they always refer to the most
	 * recently opened dialog.
	 */
	private LinearLayout ll_dialog_deleat;
	private TextView tv_pay_number_title;
	private RelativeLayout Rl_pay_select_qianbao;
	private ImageView img_choose_qianbao;
	private RelativeLayout Rl_pay_select_weixin;
	private ImageView img_choose_weixin;
	private RelativeLayout Rl_pay_select_zhifubao;
	private ImageView img_choose_zhifubao;
	private TextView tv_pay_selsect_zhifu;//确认支付

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleRl.setVisibility(View.GONE);
		setContentLayout(R.layout.order_pay_activity);
		Intent it=getIntent();
		// The "texi" extra must be present, because its fields are read a few lines below and a
		// null would throw; a missing "number" defaults to 0, which makes every total 0.
		texi=(Texi) it.getSerializableExtra("texi");
		number=it.getIntExtra("number", 0);
		name=it.getStringExtra("name");
		place=it.getStringExtra("place");
		phone=it.getStringExtra("phone");
		time=it.getStringExtra("time");
		tv_order_pay_type.setText(texi.texi_type+"("+texi.texi_range+")");
		tv_order_pay_num.setText(number+"辆");
		tv_order_pay_name.setText(name);
		tv_order_pay_place.setText(place);
		tv_order_pay_phone.setText(phone);
		tv_order_pay_time.setText(time);
		// The total is unit price times count; for example, a price of 200 and 3 cars gives
		// 共计600元. The same product is recomputed in pay, getOrderId and getOrderIdToPay.
		tv_order_all_price.setText("共计"+texi.texi_price*number+"元");
		tv_order_every_price.setText(texi.texi_price+"元");
	}

	@Override
	public void onClick(View v) {
	   switch (v.getId()) {
		case R.id.ll_order_pay_back:
			finish();
			break;
		case R.id.tv_order_to_pay:
			pay();
			break;

		default:
			break;
		}		
	}
	public void pay(){
		// A new dialog is built on every tap of the pay label.
		final Dialog dialog = new Dialog(this, R.style.Theme_Light_Dialog);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_pay_select, null);
		Window window = dialog.getWindow(); 
		window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialogStyle);  //添加动画
		// Removing the decor view's padding lets the MATCH_PARENT width below reach the screen
		// edges.
		window.getDecorView().setPadding(0,0,0,0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //设置宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		dialog.setContentView(dialogView);
		ll_dialog_deleat = (LinearLayout) dialogView.findViewById(R.id.ll_dialog_deleat);
		
		tv_pay_number_title = (TextView) dialogView.findViewById(R.id.tv_pay_number_title);
		Rl_pay_select_qianbao = (RelativeLayout) dialogView.findViewById(R.id.Rl_pay_select_qianbao);
		img_choose_qianbao = (ImageView) dialogView.findViewById(R.id.img_choose_qianbao);
		Rl_pay_select_weixin = (RelativeLayout) dialogView.findViewById(R.id.Rl_pay_select_weixin);
		img_choose_weixin = (ImageView) dialogView.findViewById(R.id.img_choose_weixin);
		Rl_pay_select_zhifubao = (RelativeLayout) dialogView.findViewById(R.id.Rl_pay_select_zhifubao);
		img_choose_zhifubao = (ImageView) dialogView.findViewById(R.id.img_choose_zhifubao);
		tv_pay_selsect_zhifu = (TextView) dialogView.findViewById(R.id.tv_pay_selsect_zhifu);
		// The views were already found, so setting texts after show still updates the visible
		// dialog.
		dialog.show();	
		
		tv_pay_number_title.setText("共计"+texi.texi_price*number+"元");
		
		// lvdian marks the chosen row and huidian marks the others; the wallet row starts marked,
		// and each row listener below repeats this three-way swap.
		img_choose_qianbao.setBackground(getResources().getDrawable(R.drawable.lvdian));
		img_choose_weixin.setBackground(getResources().getDrawable(R.drawable.huidian));
		img_choose_zhifubao.setBackground(getResources().getDrawable(R.drawable.huidian));
		Rl_pay_select_qianbao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay_type="1";
				img_choose_qianbao.setBackground(getResources().getDrawable(R.drawable.lvdian));
				img_choose_weixin.setBackground(getResources().getDrawable(R.drawable.huidian));
				img_choose_zhifubao.setBackground(getResources().getDrawable(R.drawable.huidian));
			}
		});
		Rl_pay_select_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay_type="2";
				img_choose_qianbao.setBackground(getResources().getDrawable(R.drawable.huidian));
				img_choose_weixin.setBackground(getResources().getDrawable(R.drawable.lvdian));
				img_choose_zhifubao.setBackground(getResources().getDrawable(R.drawable.huidian));
			}
		});
		Rl_pay_select_zhifubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay_type="3";
				img_choose_qianbao.setBackground(getResources().getDrawable(R.drawable.huidian));
				img_choose_weixin.setBackground(getResources().getDrawable(R.drawable.huidian));
				img_choose_zhifubao.setBackground(getResources().getDrawable(R.drawable.lvdian));
			}
		});
		// Confirming only starts order creation. UTF-8 is always supported in Java, so the catch
		// is not expected to run.
		tv_pay_selsect_zhifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					getOrderId();//下单
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	//下单
	public void getOrderId() throws UnsupportedEncodingException{
		RequestQueue mQueue = Volley.newRequestQueue(this);
		// place, time and name are URL-encoded as UTF-8, while the ids, count, amount, pay_type
		// and phone are appended raw; amount is the recomputed total.
		String url = "https://www.app-host.example/App/teixAddOrder.shtml?id="
						+CommonCache.getLoginInfo(this).id+"&token="
						+CommonCache.getLoginInfo(this).token+"&text_id="
						+texi.id+"&texi_num="
						+number+"&address="
						+URLEncoder.encode(place, "utf-8")+"&start_time="
						+URLEncoder.encode(time, "utf-8")+"&amount="
						+texi.texi_price*number+"&pay_style="
						+pay_type+"&user_name="
						+URLEncoder.encode(name, "utf-8")+"&user_phone="
						+phone;
		// Stripping spaces affects only the raw values, because URLEncoder has already turned
		// every space in the encoded fields into '+'.
		StringRequest stringRequest = new StringRequest(url.replaceAll(" ", ""),
		new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			Log.d("获取订单id",response);
			try {
				JSONObject obj=new JSONObject(response);
				// code is read before the order_id check, so a response without "code" throws,
				// prints a stack trace and shows no toast.
				int code=obj.getInt("code");		
				// This is a plain substring test on the raw text, so "order_id" appearing anywhere
				// in the response passes it.
				if(!response.contains("order_id")){
					Toast.makeText(OrderPayActivity.this, "下单失败", Toast.LENGTH_SHORT).show();
				}else if(code==1){
					JSONObject ob=obj.getJSONObject("data");
					order_id=ob.getString("order_id");
					// The id is stored through CommonCache.saveOrderSn before either payment path
					// runs.
					CommonCache.saveOrderSn(OrderPayActivity.this, order_id);
					// The wallet path sends no request here; PayWalletActivity receives the amount
					// and a prebuilt URL with pay_type=1 and pay_cate=3.
					if(pay_type.equals("1")){
						Intent it=new Intent(OrderPayActivity.this,PayWalletActivity.class);
						it.putExtra("pay_number", texi.texi_price*number+"");
						it.putExtra("url", "https://www.app-host.example/App/Order/trivarPay.shtml?id="+CommonCache.getLoginInfo(OrderPayActivity.this).id+"&token="+CommonCache.getLoginInfo(OrderPayActivity.this).token+"&pay_type=1&pay_number="+texi.texi_price*number+"&pay_cate=3&order_id="+order_id);
						startActivity(it);
					}else{
						// Types 2 and 3 fetch payment data next; that request needs the order_id
						// assigned just above.
						getOrderIdToPay();//支付
					}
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
	
	//调支付
	public void getOrderIdToPay(){
		RequestQueue mQueue = Volley.newRequestQueue(this);
		// Same endpoint as the wallet URL in getOrderId, but it carries the current pay_type.
		String url = "https://www.app-host.example/App/Order/trivarPay.shtml?id="+CommonCache.getLoginInfo(this).id+"&token="+CommonCache.getLoginInfo(this).token+"&pay_type="+pay_type+"&pay_number="+texi.texi_price*number+"&pay_cate=3&order_id="+order_id;
		StringRequest stringRequest = new StringRequest(url,
		new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			Log.d("获取订单详情",response);
			try {
				JSONObject obj=new JSONObject(response);
				int code=obj.getInt("code");
		
				if(code==1){
					// Stores 2 through savePayId for both types 2 and 3, and only when code is 1.
					CommonCache.savePayId(OrderPayActivity.this, 2);
					if(pay_type.equals("2")){//微信支付
						JSONObject ob=obj.getJSONObject("data");					
						// The app is registered with the appid returned by the server before
						// sendReq is called.
						IWXAPI msgApi = WXAPIFactory.createWXAPI(OrderPayActivity.this, ob.getString("appid"), true);
						msgApi.registerApp(ob.getString("appid"));
						PayReq req=new PayReq();
						 req.appId = ob.getString("appid");//公众帐号id，微信分配的公众账号ID
						 req.partnerId = ob.getString("mch_id");//商户号，微信支付分配的商户号
						 req.prepayId = ob.getString("prepay_id");//预支付交易会话ID，微信返回的支付交易会话ID
						 req.nonceStr = ob.getString("nonce_str");//随机字符串，不长于32位
						
						 // currentTimeMillis gives milliseconds, so the timestamp is a millisecond
						 // count as a decimal string.
						 String timestamp=String.valueOf(System.currentTimeMillis());
						 req.timeStamp = timestamp;//时间戳
						 req.packageValue = "Sign=WXPay";
						 // The pairs are added in ascending key order, and genAppSign joins them
						 // in list order, so reordering these lines changes the signed string.
						 List<NameValuePair> signParams = new LinkedList<NameValuePair>();
						    signParams.add(new BasicNameValuePair("appid", req.appId));
						    signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
						    signParams.add(new BasicNameValuePair("package", req.packageValue));
						    signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
						    signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
						    signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
						 // If signing throws, sendReq is skipped and only a stack trace is
						 // printed; the log line below still runs.
						 try {
							req.sign = genAppSign(signParams);
							msgApi.sendReq(req);
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						}
						Log.d("发起微信支付申请", "发起微信支付申请");
			
					}else if(pay_type.equals("3")){
						// Option 3 passes the whole "data" field as a string to Pay, together with
						// the value 1.
						new Pay(OrderPayActivity.this,obj.getString("data"),1);
					}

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
	/**
	 * Joins each pair as name=value followed by '&', then appends "key=" and the fixed constant.
	 * For example, pairs a=1 and b=2 give "a=1&b=2&key=" plus the constant. That string is passed
	 * to Sort.getMD5, and the result becomes req.sign.
	 */
	private String genAppSign(List<NameValuePair> params) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("YOUR_WXPAY_API_KEY");            
        String appSign = Sort.getMD5(sb.toString());
        Log.e("orion", appSign);
        return appSign;

    }
}

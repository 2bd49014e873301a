/*
 * Lets the user pick a top-up amount from six preset buttons, choose a payment channel in a bottom
 * dialog, and start the payment. onCreate reads the "title" extra to set the heading and pay_cate,
 * and it preselects 30. onClick keeps price in step with the highlighted amount button. The
 * recharge button copies price into pay_number before pay() opens the dialog. The dialog rows set
 * pay_type, and its confirm button either opens PayWalletActivity for type "1" or calls
 * getOrderId, which on a code-1 reply hands the returned data to the WeChat SDK (type "2") or to
 * Pay (type "3").
 */
package com.cm.mine.ui;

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
import com.cm.viewinject.ViewInject;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** IC卡充值
 */
public class ICRechargeActivity extends DGBaseActivity<Account> implements
		View.OnClickListener {
	@ViewInject(id = R.id.tv_recharge_title)
	private TextView tv_recharge_title;

	@ViewInject(click = "onClick", id = R.id.ll_ic_recharge_back)
	private LinearLayout ll_ic_recharge_back;
	/**
	 * The amount buttons, like the back row and the recharge button, are routed to onClick by the
	 * click attribute of ViewInject, so the handler's switch must list every id declared here.
	 */
	@ViewInject(click = "onClick", id = R.id.tv_30)
	private TextView tv_30;
	@ViewInject(click = "onClick", id = R.id.tv_50)
	private TextView tv_50;
	@ViewInject(click = "onClick", id = R.id.tv_100)
	private TextView tv_100;

	@ViewInject(click = "onClick", id = R.id.tv_200)
	private TextView tv_200;
	@ViewInject(click = "onClick", id = R.id.tv_300)
	private TextView tv_300;
	@ViewInject(click = "onClick", id = R.id.tv_500)
	private TextView tv_500;
	@ViewInject(click = "onClick", id = R.id.tv_ic_recharge)
	private TextView tv_ic_recharge;
	/**
	 * price holds the chosen amount as text, and "0" means nothing has been chosen. pay_type
	 * starts at "2", so confirming the dialog without tapping any row takes the WeChat path.
	 * pay_cate is set only for titles "1" and "2".
	 */
	String  price= "0",pay_type = "2",pay_cate,pay_pwd;
    String title;
    /**
     * Set from price only when the recharge button is pressed, so it fixes the amount that the
     * dialog, PayWalletActivity and the order request all use.
     */
    String pay_number;
    
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// titleRl comes from the base activity; it is hidden because the inflated layout carries
		// its own header row.
		titleRl.setVisibility(View.GONE);
		setContentLayout(R.layout.ic_recharge_activity);
		// getStringExtra returns null when the extra is absent, and the equals call below would
		// then throw a NullPointerException, so every caller must pass "title".
		title=getIntent().getStringExtra("title");
		// Title "1" shows the wallet heading and "2" the IC card heading, and both set pay_cate to
		// "1". Any other value keeps the layout's heading and leaves pay_cate null.
		if(title.equals("1")){
			tv_recharge_title.setText("钱包充值");
			pay_cate="1";
		}else if(title.equals("2")){
			tv_recharge_title.setText("IC卡充值");
			pay_cate="1";
		}
		
		
        // Preselecting 30 means price is never "0" once the screen is up. The styling here must
        // match the selected state that onClick applies, because the other five buttons keep their
        // layout look until one is tapped.
        price="30";
        tv_30.setBackground(getResources().getDrawable(R.drawable.layer_on));
        tv_30.setTextColor(getResources().getColor(R.color.white));
        
	}

	/**
	 * These fields are reassigned each time pay() inflates a new dialog, so they always refer to
	 * the most recent dialog.
	 */
	private LinearLayout ll_dialog_deleat;
	private TextView tv_pay_number_title;
	private RelativeLayout Rl_pay_select_qianbao,Rl_pay_select_weixin,Rl_pay_select_zhifubao;
	private ImageView img_choose_qianbao,img_choose_weixin,img_choose_zhifubao;
	private TextView tv_pay_selsect_zhifu;
	/**
	 * Each call builds and shows a fresh dialog. Earlier dialogs are not dismissed here, and the
	 * confirm handler does not close this one.
	 */
	public void pay(){
		final  Dialog dialog = new Dialog(this,R.style.Theme_Light_Dialog);
		View dialog_pay_layout = LayoutInflater.from(this).inflate( R.layout.dialog_pay_select, null );
		Window dialogWindow = dialog.getWindow();
		// Anchoring to the bottom, clearing the decor padding and setting MATCH_PARENT width makes
		// the dialog span the full screen width as a sheet, with its height following the content.
		dialogWindow.setGravity(Gravity.BOTTOM);
	    dialogWindow.setWindowAnimations(R.style.dialogStyle);
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		android.view.WindowManager.LayoutParams lp = dialogWindow .getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialog.setContentView( dialog_pay_layout);
		
		ll_dialog_deleat=(LinearLayout)dialog_pay_layout.findViewById(R.id.ll_dialog_deleat);
		tv_pay_number_title=(TextView)dialog_pay_layout.findViewById(R.id.tv_pay_number_title);
		Rl_pay_select_qianbao=(RelativeLayout)dialog_pay_layout.findViewById(R.id.Rl_pay_select_qianbao);
		img_choose_qianbao=(ImageView)dialog_pay_layout.findViewById(R.id.img_choose_qianbao);
		// For wallet recharge (title "1") the qianbao row is hidden, so pay_type can only become
		// "2" or "3" from this dialog.
		if(title.equals("1")){
			Rl_pay_select_qianbao.setVisibility(View.GONE);
		}
		Rl_pay_select_weixin=(RelativeLayout)dialog_pay_layout.findViewById(R.id.Rl_pay_select_weixin);
		img_choose_weixin=(ImageView)dialog_pay_layout.findViewById(R.id.img_choose_weixin);
		Rl_pay_select_zhifubao=(RelativeLayout)dialog_pay_layout.findViewById(R.id.Rl_pay_select_zhifubao);
		img_choose_zhifubao=(ImageView)dialog_pay_layout.findViewById(R.id.img_choose_zhifubao);
		
		tv_pay_selsect_zhifu=(TextView)dialog_pay_layout.findViewById(R.id.tv_pay_selsect_zhifu);
		dialog.show();
		// The amount label is filled from price after show(). price equals pay_number at this
		// point because onClick copies it just before calling pay().
		tv_pay_number_title.setText(price);
		// Each of the three rows sets its own pay_type code ("1" for qianbao, "2" for weixin, "3"
		// for zhifubao). It gives its own icon the lvdian drawable and the other two huidian, so
		// only one dot looks selected.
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
		
		// Type "1" leaves order creation to PayWalletActivity and passes only pay_number. Both
		// other types go through getOrderId with the current pay_type.
		tv_pay_selsect_zhifu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pay_type.equals("1")){
					Intent it = new Intent(ICRechargeActivity.this, PayWalletActivity.class);
					it.putExtra("pay_number", pay_number);
					startActivity(it);
				}else{
					getOrderId();
				}
			}
		});
	}
    
    
	public void getOrderId()
	{
		//加密规则
		List<String> list = new ArrayList<String>();
		// The same id and token read from CommonCache are sent again in the query string below.
		list.add("id"+CommonCache.getLoginInfo(this).id );
		list.add("token"+CommonCache.getLoginInfo(this).token );
		list.add("pay_type"+pay_type );
		list.add("pay_number"+ pay_number);
		list.add("pay_cate"+ pay_cate);
		list.add("pay_pwd"+ pay_pwd);
		Sort.GetSign(list);
		
		// A new Volley queue is created on each call, so every order request gets its own queue.
		RequestQueue mQueue = Volley.newRequestQueue(this);
		
		String url;

				// Values are joined into the query without URL encoding. pay_number is one of the
				// preset amounts, for example "50", giving
				// "...&pay_type=2&pay_number=50&pay_cate=1...".
				url = "https://www.transit.example/App/Order/trivarPay.shtml?id="
						+ CommonCache.getLoginInfo(this).id
						+ "&token="
						+ CommonCache.getLoginInfo(this).token
						+ "&pay_type="+pay_type+"&pay_number="+pay_number
						+"&pay_cate="+pay_cate
						+"&pay_pwd="+pay_pwd;
		
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						// Volley delivers StringRequest responses on the main thread, so the UI,
						// cache and SDK calls below run there.
						Log.d("获取订单详情", response);
						try {
							JSONObject obj = new JSONObject(response);
							
							
							
							// Only code 1 is acted on, and any other code is dropped without a
							// message to the user. A missing or non-integer "code" throws
							// JSONException, which the catch at the end handles.
							int code = obj.getInt("code");
							if (code == 1) {
								// The value 1 is stored through CommonCache.savePayId for both
								// payment types before either SDK is started.
								CommonCache.savePayId(ICRechargeActivity.this, 1);
								if(pay_type.equals("2")){
									// The data object must contain appid, mch_id, prepay_id and
									// nonce_str. If any key is missing, getString throws and no
									// payment request is sent.
									JSONObject js=obj.getJSONObject("data");
									final IWXAPI mWxApi = WXAPIFactory.createWXAPI(ICRechargeActivity.this, js.getString("appid"), true);
								    mWxApi.registerApp(js.getString("appid"));
								    PayReq req = new PayReq();
								    req.appId = js.getString("appid");
								    req.partnerId = js.getString("mch_id");
								    req.prepayId = js.getString("prepay_id");
								    req.nonceStr =js.getString("nonce_str");
								   // The timestamp is the device time in milliseconds, as a
								   // decimal string, and it is part of the signed parameters.
								   String time= String.valueOf(System.currentTimeMillis());
								    req.timeStamp = time;
								    req.packageValue = "Sign=WXPay";
								    // The pairs are listed in ascending key order. genAppSign
								    // joins them in list order, so adding or reordering pairs
								    // changes the signed string.
								    List<NameValuePair> signParams = new LinkedList<NameValuePair>();
									signParams.add(new BasicNameValuePair("appid", req.appId));
									signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
									signParams.add(new BasicNameValuePair("package", req.packageValue));
									signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
									signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
									signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
									try {
										// sendReq runs only if signing succeeds. On
										// NoSuchAlgorithmException nothing is sent, yet the log
										// line after the try still reports that a request was
										// started.
										req.sign = genAppSign(signParams);
										mWxApi.sendReq(req);
									} catch (NoSuchAlgorithmException e) {
										e.printStackTrace();
									}
								    
								    Log.d("发起微信支付申请","发起微信支付申请");
								}else if(pay_type.equals("3")){
                                    // For type "3" the whole "data" field is read as a string and
                                    // passed to a new Pay along with 1. No reference to it is kept
                                    // here.
                                    new Pay(ICRechargeActivity.this,obj.getString("data"),1);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP failures are only logged, and the user sees no
						// feedback.
						Log.e("TAG", error.getMessage(), error);
					}
				});

		mQueue.add(stringRequest);
	}
	
	
	@Override
	public void onClick(View v) {
		// Each amount case sets price and restyles all six buttons. The chosen one gets layer_on
		// with white text and the rest get layer_all with c_666666, so exactly one stays
		// highlighted.
		switch (v.getId()) {
		case R.id.ll_ic_recharge_back:
			finish();
			break;
		case R.id.tv_30:
			price="30";
	          tv_30.setBackground(getResources().getDrawable(R.drawable.layer_on));
	          tv_30.setTextColor(getResources().getColor(R.color.white));
	          
	          tv_50.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_50.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_100.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_100.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_200.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_200.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_300.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_300.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_500.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_500.setTextColor(getResources().getColor(R.color.c_666666));
			break;
		case R.id.tv_50:
			price="50";
	          tv_30.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_30.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_50.setBackground(getResources().getDrawable(R.drawable.layer_on));
	          tv_50.setTextColor(getResources().getColor(R.color.white));
	          
	          tv_100.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_100.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_200.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_200.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_300.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_300.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_500.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_500.setTextColor(getResources().getColor(R.color.c_666666));
			break;
		case R.id.tv_100:
			price="100";
	          tv_30.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_30.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_50.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_50.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_100.setBackground(getResources().getDrawable(R.drawable.layer_on));
	          tv_100.setTextColor(getResources().getColor(R.color.white));
	          
	          tv_200.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_200.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_300.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_300.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_500.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_500.setTextColor(getResources().getColor(R.color.c_666666));
			break;
		case R.id.tv_200:
			price="200";
	          tv_30.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_30.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_50.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_50.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_100.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_100.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_200.setBackground(getResources().getDrawable(R.drawable.layer_on));
	          tv_200.setTextColor(getResources().getColor(R.color.white));
	          
	          tv_300.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_300.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_500.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_500.setTextColor(getResources().getColor(R.color.c_666666));
			break;
		case R.id.tv_300:
			price="300";
	          tv_30.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_30.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_50.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_50.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_100.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_100.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_200.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_200.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_300.setBackground(getResources().getDrawable(R.drawable.layer_on));
	          tv_300.setTextColor(getResources().getColor(R.color.white));
	          
	          tv_500.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_500.setTextColor(getResources().getColor(R.color.c_666666));
			break;
		case R.id.tv_500:
			price="500";
	          tv_30.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_30.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_50.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_50.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_100.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_100.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_200.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_200.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_300.setBackground(getResources().getDrawable(R.drawable.layer_all));
	          tv_300.setTextColor(getResources().getColor(R.color.c_666666));
	          
	          tv_500.setBackground(getResources().getDrawable(R.drawable.layer_on));
	          tv_500.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.tv_ic_recharge:
			  // onCreate replaces the initial "0" with "30", so this toast appears only if that
			  // preselection is removed.
			  if(price.equals("0")){
				    Toast.makeText(ICRechargeActivity.this,"请选择充值金额", Toast.LENGTH_SHORT).show();
			}else{
				// Snapshotting price here means that tapping another amount while the dialog is
				// open does not change what gets paid.
				pay_number=price;
				pay();
			}
			break;

		default:
			break;
		}
	}
	//微信支付签名
	/** 生成签名 */
    private String genAppSign(List<NameValuePair> params) throws NoSuchAlgorithmException {
        // Builds "name=value&" for each pair in order and then appends "key=" and the key. For the
        // six pairs from getOrderId this is
        // "appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=R&timestamp=T&key=...",
        // which Sort.getMD5 digests into the returned signature.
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
        Log.e("orion",appSign);
        return appSign;
    }

}

// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask) and for Alipay behind it.
// Billing: payV2 answers unpaid (resultStatus 6001, the user left the cashier). Only a test may set
// userPays; then payV2 does what Alipay does once the user has paid: it sends the asynchronous payment
// notice to the order's notify_url with out_trade_no and total_amount from biz_content, then answers 9000.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
	/** Set by a test only: the user confirms the next payments in Alipay. */
	public static volatile boolean userPays;

	public PayTask(Activity activity) {
	}

	/** Blocks like the SDK's call, so it must not run on the main thread. */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("memo", "用户中途取消");
		try {
			Uri order = Uri.parse("?" + orderInfo);
			JSONObject biz = new JSONObject(order.getQueryParameter("biz_content"));
			if (userPays) {
				HttpURLConnection c = (HttpURLConnection) new URL(order.getQueryParameter("notify_url")
						+ "?trade_status=TRADE_SUCCESS&out_trade_no=" + Uri.encode(biz.getString("out_trade_no"))
						+ "&total_amount=" + biz.getString("total_amount")).openConnection();
				if (c.getResponseCode() == 200) {
					result.put("resultStatus", "9000");
					result.put("memo", "");
				}
				c.disconnect();
			}
		} catch (Exception e) {
			result.put("resultStatus", "4000");
			result.put("memo", "订单支付失败");
		}
		return result;
	}
}

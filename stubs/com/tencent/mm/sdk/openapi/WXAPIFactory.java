// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk) and for WeChat Pay behind it.
// Billing: a payment request is answered unpaid. Only a test may set userPays; then sendReq does what
// WeChat Pay does once the user has paid: it sends the payment notice for the request's prepay_id to
// the merchant server (NOTIFY_URL, the server replacement).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.net.HttpURLConnection;
import java.net.URL;

public class WXAPIFactory {
	/** Set by a test only: the user confirms the next payments in WeChat. */
	public static volatile boolean userPays;
	static final String NOTIFY_URL = "http://www.transit.example/App/Order/wxNotify.shtml";

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered;

			@Override
			public boolean registerApp(String id) {
				registered = id;
				return true;
			}

			@Override
			public boolean sendReq(final PayReq req) {
				if (registered == null || !registered.equals(req.appId) || req.prepayId == null || req.sign == null) {
					return false;
				}
				if (userPays) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							notifyPaid(req.prepayId);
						}
					}).start();
				}
				return true;
			}
		};
	}

	static void notifyPaid(String prepayId) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(NOTIFY_URL + "?result_code=SUCCESS&prepay_id=" + prepayId).openConnection();
			c.getResponseCode();
			c.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

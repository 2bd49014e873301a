/*
 * Constructing a Pay starts the payment at once: payV2 runs on a new thread because it blocks
 * until the Alipay flow ends, and the outcome is posted back to the UI thread for the toast.
 */
package com.cm.common.pay;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：用服务器签好的订单串调起支付宝，结果以提示显示
 */
public class Pay {

	public Pay(final Activity ctx, final String orderInfo, int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Map<String, String> result = new PayTask(ctx).payV2(orderInfo, true);
				ctx.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only resultStatus "9000" counts as success; any other value, including a
						// missing one, shows failure.
						if ("9000".equals(result.get("resultStatus"))) {
							Toast.makeText(ctx, "支付成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ctx, "支付失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}
}

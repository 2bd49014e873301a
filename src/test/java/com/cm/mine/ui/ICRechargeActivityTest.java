/*
 * Tests wallet recharge through the weixin and zhifubao pay rows: a payment counts on the server
 * only when the pay step reports that the user paid. The static flags WXAPIFactory.userPays and
 * PayTask.userPays choose that outcome, so the @After method resets them for later tests. recharge
 * clicks the amount, opens the pay dialog, picks the method row and confirms.
 */
package com.cm.mine.ui;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cm.entity.Account;
import com.cn.brisarex.cache.CommonCache;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ICRechargeActivityTest extends AppTest {

	@After
	public void userPaysNoMore() {
		WXAPIFactory.userPays = false;
		PayTask.userPays = false;
	}

	/** Picks an amount, opens the pay dialog, picks the method row and confirms. */
	private static void recharge(ICRechargeActivity a, int amount, int method) {
		a.findViewById(amount).performClick();
		a.findViewById(R.id.tv_ic_recharge).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The wallet pay row must be hidden in this recharge dialog.
		assertEquals(View.GONE, d.findViewById(R.id.Rl_pay_select_qianbao).getVisibility());
		d.findViewById(method).performClick();
		d.findViewById(R.id.tv_pay_selsect_zhifu).performClick();
	}

	private static double balance(Account acc) throws Exception {
		JSONObject w = serverAccount(acc.id).optJSONObject("wallet");
		// With no wallet object yet, the balance counts as 0.
		return w == null ? 0 : w.getDouble("wallety_number");
	}

	private static ICRechargeActivity open() {
		// The "title" extra "1" must give the screen the wallet recharge title, which is checked
		// below.
		ICRechargeActivity a = start(ICRechargeActivity.class, new Intent().putExtra("title", "1"));
		assertEquals("钱包充值", ((TextView) a.findViewById(R.id.tv_recharge_title)).getText().toString());
		return a;
	}

	@Test
	public void weChatRechargeCountsOnlyOnceTheUserPaid() throws Exception {
		Account acc = login("13900060401");
		ICRechargeActivity a = open();
		recharge(a, R.id.tv_100, R.id.Rl_pay_select_weixin);
		// A pay id of 1 shows an order was made even though the user did not pay, and the balance
		// must stay 0.
		waitFor(() -> CommonCache.getPayId(a) == 1);
		MineWalletActivityTest.idleASecond();
		assertEquals(0.0, balance(acc), 0);

		WXAPIFactory.userPays = true;
		recharge(a, R.id.tv_50, R.id.Rl_pay_select_weixin);
		// balance throws a checked exception, so the lambda wraps it to fit waitFor.
		waitFor(() -> {
			try {
				return balance(acc) == 50.0;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		MineWalletActivity w = start(MineWalletActivity.class, null);
		// The wallet screen must show the 50 balance as "50.0元".
		waitFor(() -> ((TextView) w.findViewById(R.id.tv_wallet_price)).getText().toString().equals("50.0元"));
	}

	@Test
	public void alipayRechargeCountsOnlyOnceTheUserPaid() throws Exception {
		Account acc = login("13900060402");
		ICRechargeActivity a = open();
		recharge(a, R.id.tv_30, R.id.Rl_pay_select_zhifubao);
		waitFor(() -> "支付失败".equals(lastToast()));
		assertEquals(0.0, balance(acc), 0);

		PayTask.userPays = true;
		recharge(a, R.id.tv_200, R.id.Rl_pay_select_zhifubao);
		waitFor(() -> "支付成功".equals(lastToast()));
		assertEquals(200.0, balance(acc), 0);
		// The first detail entry records the amount with a plus sign and two decimals.
		assertEquals("+200.00", serverAccount(acc.id).getJSONArray("details").getJSONObject(0).getString("details_num"));
	}
}

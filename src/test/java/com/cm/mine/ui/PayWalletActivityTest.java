/*
 * Tests paying from the wallet. Each test seeds a balance of 50 with pay password 123456. pay
 * starts PayWalletActivity with the amount and the order url as extras, types a password into the
 * code view and taps pay. The seeded wallet object is then read to see whether the balance moved.
 */
package com.cm.mine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.cm.entity.Account;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.json.JSONObject;
import org.junit.Test;

public class PayWalletActivityTest extends AppTest {

	/** Opens the screen with the amount and the trivarPay url, as the rental screen does, types the password and pays. */
	private static PayWalletActivity pay(Account acc, String number, String pwd) {
		// The url carries the account id, the token and pay_number, so the amount reaches the
		// screen both as an extra and inside the url.
		String url = "https://www.app-host.example/App/Order/trivarPay.shtml?id=" + acc.id + "&token=" + acc.token
				+ "&pay_type=1&pay_number=" + number + "&pay_cate=2";
		PayWalletActivity a = start(PayWalletActivity.class, new Intent().putExtra("pay_number", number).putExtra("url", url));
		PassWordActivityTest.typeCode(a.findViewById(R.id.pay_code), pwd);
		a.findViewById(R.id.tv_wallet_pay).performClick();
		return a;
	}

	@Test
	public void payingWithTheWalletPasswordTakesTheAmount() throws Exception {
		Account acc = login("13900060501");
		JSONObject w = MineWalletActivityTest.seedWallet(acc.id, 50, "123456");
		PayWalletActivity a = pay(acc, "20", "123456");
		waitFor(a::isFinishing);
		assertEquals("支付成功", lastToast());
		// A payment of 20 from 50 leaves 30.
		assertEquals(30.0, w.getDouble("wallety_number"), 0);
	}

	@Test
	public void aWrongPasswordPaysNothing() throws Exception {
		Account acc = login("13900060502");
		JSONObject w = MineWalletActivityTest.seedWallet(acc.id, 50, "123456");
		PayWalletActivity a = pay(acc, "20", "654321");
		MineWalletActivityTest.idleASecond();
		// A wrong password leaves the screen open and the balance at 50.
		assertFalse(a.isFinishing());
		assertEquals(50.0, w.getDouble("wallety_number"), 0);
	}

	@Test
	public void anAmountOverTheBalancePaysNothing() throws Exception {
		Account acc = login("13900060503");
		JSONObject w = MineWalletActivityTest.seedWallet(acc.id, 50, "123456");
		// 50.01 exceeds the balance of 50 by one cent, so the payment is refused.
		PayWalletActivity a = pay(acc, "50.01", "123456");
		MineWalletActivityTest.idleASecond();
		assertFalse(a.isFinishing());
		assertEquals(50.0, w.getDouble("wallety_number"), 0);
	}
}

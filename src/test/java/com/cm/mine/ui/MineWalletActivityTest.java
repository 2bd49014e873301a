/*
 * Tests the wallet screen and IC card binding. seedWallet writes a wallet object onto a server
 * account, and PayWalletActivityTest and WithDrawalActivityTest use it to seed balances.
 * idleASecond is also shared with those classes, for replies that leave nothing visible to poll
 * for. The tests check the balance and card fields, the screen each link starts, and whether a
 * bound or a rejected card number appears.
 */
package com.cm.mine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cm.entity.Account;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.json.JSONObject;
import org.junit.Test;

public class MineWalletActivityTest extends AppTest {

	/**
	 * Returns the same JSONObject instance that is put into the account, so callers can chain
	 * further puts onto it, as the first test does, and read the balance back from it later.
	 */
	static JSONObject seedWallet(String id, double balance, String payPwd) throws Exception {
		JSONObject w = new JSONObject().put("wallety_number", balance).put("ic_number", 0.0)
				.put("iccard_number", "").put("pay_pwd", payPwd);
		serverAccount(id).put("wallet", w);
		return w;
	}

	/** Lets replies that change nothing on screen arrive: runs the main looper for a second. */
	static void idleASecond() {
		long end = System.currentTimeMillis() + 1000;
		// waitFor runs the main looper while it polls, so replies are handled during the wait. The
		// condition only turns true once the clock passes end.
		waitFor(() -> System.currentTimeMillis() > end);
	}

	private static String text(MineWalletActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a view and returns the short class name of the next started activity; callers compare
	 * it with endsWith.
	 */
	private static String opens(MineWalletActivity a, int id) {
		a.findViewById(id).performClick();
		return nextStarted(a).getComponent().getShortClassName();
	}

	@Test
	public void walletShowsBalanceAndCardAndLinksToItsScreens() throws Exception {
		Account acc = login("13900060101");
		seedWallet(acc.id, 12.5, "").put("iccard_number", "31040001").put("ic_number", 8.0);
		MineWalletActivity a = start(MineWalletActivity.class, null);
		// The seeded balance of 12.5 is shown as "12.5元".
		waitFor(() -> text(a, R.id.tv_wallet_price).equals("12.5元"));
		assertEquals("31040001", text(a, R.id.tv_ic_number));
		assertEquals("8.0", text(a, R.id.tv_ic_price));
		assertTrue(opens(a, R.id.tv_my_wallet_record).endsWith("TransactionDetailsActivity"));
		assertTrue(opens(a, R.id.tv_my_setting_pwd).endsWith("PassWordActivity"));
		assertTrue(opens(a, R.id.ll_ic_number).endsWith("ICCardAddActivity"));
		a.findViewById(R.id.tv_my_wallet_recharge).performClick();
		// The recharge link starts its screen with the title extra "1".
		assertEquals("1", nextStarted(a).getStringExtra("title"));
		a.findViewById(R.id.tv_my_wallet_cash).performClick();
		Intent cash = nextStarted(a);
		assertTrue(cash.getComponent().getShortClassName().endsWith("WithDrawalActivity"));
		// The withdraw intent carries the balance text exactly as shown, as its max extra.
		assertEquals("12.5元", cash.getStringExtra("max"));
	}

	@Test
	public void bindingAnIcCardShowsItInTheWallet() throws Exception {
		login("13900060102");
		ICCardAddActivity add = start(ICCardAddActivity.class, null);
		((EditText) add.findViewById(R.id.iccard_add_number)).setText("31040077");
		((EditText) add.findViewById(R.id.idcard_number)).setText("14070219900101123X");
		add.findViewById(R.id.btn_binding).performClick();
		// A successful binding finishes the add screen.
		waitFor(add::isFinishing);
		assertEquals("绑定成功", lastToast());
		MineWalletActivity a = start(MineWalletActivity.class, null);
		waitFor(() -> text(a, R.id.tv_ic_number).equals("31040077"));
		// Binding a card adds no money, so the balance shows 0.0元.
		assertEquals("0.0元", text(a, R.id.tv_wallet_price));
	}

	@Test
	public void aWrongIcCardNumberShowsTheServersMessage() throws Exception {
		login("13900060103");
		ICCardAddActivity add = start(ICCardAddActivity.class, null);
		((EditText) add.findViewById(R.id.iccard_add_number)).setText("12ab");
		((EditText) add.findViewById(R.id.idcard_number)).setText("14070219900101123X");
		add.findViewById(R.id.btn_binding).performClick();
		// A card number containing letters is rejected: the server's message appears as a toast
		// and the add screen stays open.
		waitFor(() -> "IC卡号不正确".equals(lastToast()));
		assertEquals(false, add.isFinishing());
		MineWalletActivity a = start(MineWalletActivity.class, null);
		waitFor(() -> text(a, R.id.tv_wallet_price).equals("0.0元"));
		// Nothing was bound, so the card number field stays empty.
		assertEquals("", text(a, R.id.tv_ic_number));
	}
}

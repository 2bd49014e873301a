/*
 * Tests withdrawing from the wallet. open seeds a balance and one bank card, opens the wallet and
 * taps its withdraw link. It then starts WithDrawalActivity with the intent that link produced and
 * waits until the card's bank name is shown. The tests cover a full withdrawal, an amount over the
 * balance, and an account without a card.
 */
package com.cm.mine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cm.entity.Account;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class WithDrawalActivityTest extends AppTest {

	/** The wallet with a balance and one card, then its withdraw link as the user taps it. */
	private static WithDrawalActivity open(Account acc, double balance) throws Exception {
		MineWalletActivityTest.seedWallet(acc.id, balance, "");
		serverAccount(acc.id).put("cards", new JSONArray().put(new JSONObject().put("id", "77")
				.put("card_type", "工商银行").put("card_num", "6222020200112233").put("idcard", "14070219900101123X")));
		MineWalletActivity w = start(MineWalletActivity.class, null);
		// Waits until the balance text is bound, because the withdraw intent carries that text as
		// its max.
		waitFor(() -> ((TextView) w.findViewById(R.id.tv_wallet_price)).getText().length() > 0);
		w.findViewById(R.id.tv_my_wallet_cash).performClick();
		WithDrawalActivity a = start(WithDrawalActivity.class, nextStarted(w));
		// The label shows the seeded card's bank name once the card list has loaded.
		waitFor(() -> ((TextView) a.findViewById(R.id.tv_drawal_addcard)).getText().toString().equals("工商银行"));
		return a;
	}

	@Test
	public void withdrawingSendsANumberToTheFirstCard() throws Exception {
		Account acc = login("13900060601");
		WithDrawalActivity a = open(acc, 80);
		assertEquals("本次最高可提现80.0元", ((TextView) a.findViewById(R.id.tv_max_number)).getText().toString());
		// The amount field starts filled with the maximum, so tapping withdraw sends the whole
		// balance.
		assertEquals("80.0", ((EditText) a.findViewById(R.id.et_drawal_num)).getText().toString());
		a.findViewById(R.id.tv_with_drawal).performClick();
		waitFor(a::isFinishing);
		assertEquals("申请提现成功，请等待打款", lastToast());
		JSONObject wallet = serverAccount(acc.id).getJSONObject("wallet");
		assertEquals(0.0, wallet.getDouble("wallety_number"), 0);
		// Withdrawing all 80 empties the balance and puts a record at index 0 with the negative
		// amount to two decimals.
		assertEquals("-80.00", serverAccount(acc.id).getJSONArray("details").getJSONObject(0).getString("details_num"));
	}

	@Test
	public void anAmountOverTheBalanceIsRefused() throws Exception {
		Account acc = login("13900060602");
		WithDrawalActivity a = open(acc, 80);
		((EditText) a.findViewById(R.id.et_drawal_num)).setText("80.5");
		a.findViewById(R.id.tv_with_drawal).performClick();
		waitFor(() -> "余额不足".equals(lastToast()));
		assertFalse(a.isFinishing());
		assertEquals(80.0, serverAccount(acc.id).getJSONObject("wallet").getDouble("wallety_number"), 0);
	}

	@Test
	public void withoutACardTheUserIsSentToAddOne() throws Exception {
		login("13900060603");
		// The screen is started directly with only a max extra, and no cards are seeded.
		WithDrawalActivity a = start(WithDrawalActivity.class, new Intent().putExtra("max", "0.0元"));
		MineWalletActivityTest.idleASecond();
		assertEquals("+添加银行卡", ((TextView) a.findViewById(R.id.tv_drawal_addcard)).getText().toString());
		a.findViewById(R.id.tv_with_drawal).performClick();
		// Without a card, the tap toasts at once without waiting for the server, and the label
		// then opens the card-adding screen.
		assertEquals("请添加银行卡", lastToast());
		a.findViewById(R.id.tv_drawal_addcard).performClick();
		assertEquals(CardAddActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}
}

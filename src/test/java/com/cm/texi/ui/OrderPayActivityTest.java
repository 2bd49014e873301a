/*
 * Drives the taxi payment screen with an order of two cars at 350 each. open() starts the screen
 * with the extras the booking form passes on. pay() works the pay dialog and returns the newest
 * order in the server account. One test checks the summary texts, and that WeChat and Alipay each
 * leave an unpaid order whose id is cached. The other checks that the wallet row sends that order
 * to the wallet screen, where the server's pay password completes it.
 */
package com.cm.texi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cm.entity.Account;
import com.cm.entity.Texi;
import com.cm.mine.ui.PayWalletActivity;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrderPayActivityTest extends AppTest {

	private static OrderPayActivity open() {
		Texi t = new Texi();
		t.id = "2";
		t.texi_type = "商务轿车";
		t.texi_range = "市内及周边";
		// Price 350 with number 2 is why every total below reads 700.0.
		t.texi_price = 350;
		Intent it = new Intent().putExtra("texi", t).putExtra("number", 2).putExtra("name", "王五")
				.putExtra("place", "火车站").putExtra("phone", "13900080101").putExtra("time", "2030年01月02日 09点00分");
		return start(OrderPayActivity.class, it);
	}

	private static String text(OrderPayActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the pay dialog, picks a row and confirms; returns the order the server then holds. */
	private static JSONObject pay(OrderPayActivity a, Account acc, int row) throws Exception {
		a.findViewById(R.id.tv_order_to_pay).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("共计700.0元", ((TextView) d.findViewById(R.id.tv_pay_number_title)).getText().toString());
		d.findViewById(row).performClick();
		d.findViewById(R.id.tv_pay_selsect_zhifu).performClick();
		// The order is created by a request answered off the main thread, so the server account is
		// polled until it has an orders list.
		waitFor(() -> serverAccount(acc.id).optJSONArray("orders") != null);
		JSONArray orders = serverAccount(acc.id).getJSONArray("orders");
		return orders.getJSONObject(orders.length() - 1);
	}

	@Test
	public void summaryAndWeChatOrAlipayCreateTheOrderLeftUnpaid() throws Exception {
		Account acc = login("13900080101");
		OrderPayActivity a = open();
		assertEquals("商务轿车(市内及周边)", text(a, R.id.tv_order_pay_type));
		assertEquals("2辆", text(a, R.id.tv_order_pay_num));
		assertEquals("共计700.0元", text(a, R.id.tv_order_all_price));
		assertEquals("350.0元", text(a, R.id.tv_order_every_price));
		for (int row : new int[] { R.id.Rl_pay_select_weixin, R.id.Rl_pay_select_zhifubao }) {
			// Reset to -1 each round, so the wait below passes only once this round's payment has
			// stored 2.
			CommonCache.savePayId(a, -1);
			JSONObject order = pay(a, acc, row);
			waitFor(() -> CommonCache.getPayId(a) == 2);
			assertEquals(order.getString("order_id"), CommonCache.getOrderSn(a));
			assertEquals(700, order.getDouble("amount"), 0);
			assertEquals("王五", order.getString("taxi_name"));
			assertEquals(0, order.getInt("paid"));
		}
		waitFor(() -> "支付失败".equals(lastToast()));
	}

	@Test
	public void walletChoiceGoesToTheWalletWithTheCreatedOrder() throws Exception {
		Account acc = login("13900080102");
		OrderPayActivity a = open();
		JSONObject order = pay(a, acc, R.id.Rl_pay_select_qianbao);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent it = nextStarted(a);
		assertEquals(PayWalletActivity.class.getName(), it.getComponent().getClassName());
		String url = it.getStringExtra("url");
		assertTrue(url, url.contains("pay_type=1") && url.contains("pay_cate=3")
				&& url.endsWith("order_id=" + order.getString("order_id")));

		// Gives the account 1000 in the wallet and the pay password typed below, so paying the 700
		// order should leave 300.
		serverAccount(acc.id).put("wallet", new JSONObject().put("wallety_number", 1000).put("ic_number", 0)
				.put("iccard_number", "").put("pay_pwd", "123456"));
		PayWalletActivity w = start(PayWalletActivity.class, it);
		((EditText) ((ViewGroup) w.findViewById(R.id.pay_code)).getChildAt(1)).append("123456");
		w.findViewById(R.id.tv_wallet_pay).performClick();
		// order is the object read from the server account in pay(), so this polls that object's
		// paid flag.
		waitFor(() -> order.optInt("paid") == 1);
		assertEquals(300, serverAccount(acc.id).getJSONObject("wallet").getDouble("wallety_number"), 0);
	}
}

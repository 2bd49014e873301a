/*
 * Tests phone-code login on PhoneLoginActivity: asking for a code and logging in with it, empty
 * and wrong input, and an ended session sending the user back to login. The code the server sent
 * is read back through AppServer.lastSmsCode, and the saved account through
 * CommonCache.getLoginInfo.
 */
package com.cm.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.cm.entity.Account;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.server.AppServer;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.junit.Test;

public class PhoneLoginActivityTest extends AppTest {

	@Test
	public void codeAskedEnteredAndAccountSaved() {
		PhoneLoginActivity a = start(PhoneLoginActivity.class, null);
		((EditText) a.findViewById(R.id.et_login_phone)).setText("13900000201");
		a.findViewById(R.id.tv_login_get_code).performClick();
		waitFor(() -> "验证码已发送".equals(lastToast()));

		((EditText) a.findViewById(R.id.et_login_code)).setText(AppServer.lastSmsCode("13900000201"));
		a.findViewById(R.id.tv_login).performClick();
		waitFor(() -> CommonCache.getLoginInfo(a) != null);
		Account saved = CommonCache.getLoginInfo(a);
		assertEquals("13900000201", saved.telphone);
		// The cached token must equal the token the server holds for the account id.
		assertEquals(serverAccount(saved.id).optString("token"), saved.token);
		Intent next = nextStarted(a);
		assertEquals(MineActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void emptyFieldsGiveToastsAndSendNothing() throws Exception {
		PhoneLoginActivity a = start(PhoneLoginActivity.class, null);
		a.findViewById(R.id.tv_login_get_code).performClick();
		assertEquals("请输入手机号", lastToast());

		((EditText) a.findViewById(R.id.et_login_phone)).setText("13900000202");
		a.findViewById(R.id.tv_login).performClick();
		assertEquals("请输入验证码", lastToast());
		// Nothing should be sent, so there is no result to wait for; the test sleeps and lets
		// waitFor run once before checking that nothing was cached or started.
		Thread.sleep(300);
		waitFor(() -> true);
		assertNull(CommonCache.getLoginInfo(a));
		assertNull(nextStarted(a));
	}

	@Test
	public void wrongCodeIsRefused() {
		PhoneLoginActivity a = start(PhoneLoginActivity.class, null);
		((EditText) a.findViewById(R.id.et_login_phone)).setText("13900000203");
		((EditText) a.findViewById(R.id.et_login_code)).setText("x");
		a.findViewById(R.id.tv_login).performClick();
		waitFor(() -> "验证码错误".equals(lastToast()));
		assertNull(CommonCache.getLoginInfo(a));
	}

	@Test
	public void expiredSessionClearsAccountAndOpensLogin() throws Exception {
		Account account = login("13900000204");
		// Replacing the server token makes the cached one stale, so the home screen's requests
		// must lead to the account being cleared.
		serverAccount(account.id).put("token", "ended");
		MineActivity home = start(MineActivity.class, null);
		waitFor(() -> CommonCache.getLoginInfo(home) == null);
		// The home screen may start other screens first, so intents are skipped until
		// PhoneLoginActivity appears or none are left.
		Intent next;
		do {
			next = nextStarted(home);
		} while (next != null && !next.getComponent().getClassName().equals(PhoneLoginActivity.class.getName()));
		assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());
		// The mask checks only FLAG_ACTIVITY_CLEAR_TOP, so other flags may also be set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
}

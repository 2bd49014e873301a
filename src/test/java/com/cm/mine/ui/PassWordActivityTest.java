/*
 * Tests setting the wallet pay password. enter fills both password fields on PassWordActivity and
 * confirms. If an activity was started, it opens GetNumberActivity with that intent. If not, it
 * checks that both hints are visible and returns null. The SMS code is read back from
 * AppServer.lastSmsCode and typed with typeCode, which PayWalletActivityTest also uses for its
 * code view.
 */
package com.cm.mine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cm.entity.Account;
import com.zalravan.server.AppServer;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.junit.Test;

public class PassWordActivityTest extends AppTest {

	/** Types into the digit boxes of a SecurityCodeView as the keyboard would. */
	static void typeCode(View codeView, String digits) {
		// Child 1 of the code view is the EditText that takes input. Appending one character at a
		// time gives it one change per digit, as a keyboard would.
		EditText input = (EditText) ((ViewGroup) codeView).getChildAt(1);
		for (char c : digits.toCharArray()) {
			input.append(String.valueOf(c));
		}
	}

	/** Enters the password twice and confirms; returns the code screen that opens. */
	private GetNumberActivity enter(String pwd1, String pwd2) {
		PassWordActivity a = start(PassWordActivity.class, null);
		((EditText) a.findViewById(R.id.et_pwd1)).setText(pwd1);
		((EditText) a.findViewById(R.id.et_pwd2)).setText(pwd2);
		a.findViewById(R.id.tv_pwd_confirm).performClick();
		Intent it = nextStarted(a);
		// A null intent means the confirm was refused on the screen itself, before any code was
		// requested.
		if (it == null) {
			assertEquals(View.VISIBLE, a.findViewById(R.id.tv_pwd1).getVisibility());
			assertEquals(View.VISIBLE, a.findViewById(R.id.tv_pwd2).getVisibility());
			return null;
		}
		return start(GetNumberActivity.class, it);
	}

	@Test
	public void passwordIsSetWithTheSmsCodeAndTheWalletOpens() throws Exception {
		Account acc = login("13900060301");
		GetNumberActivity code = enter("246810", "246810");
		// The code screen shows the phone number the code goes to.
		assertEquals("13900060301", ((TextView) code.findViewById(R.id.verification_code)).getText().toString());
		// The code is sent asynchronously, so the test waits until the server has recorded one for
		// this phone.
		waitFor(() -> AppServer.lastSmsCode(acc.telphone) != null);
		typeCode(code.findViewById(R.id.code), AppServer.lastSmsCode(acc.telphone));
		code.findViewById(R.id.tv_code_confirm).performClick();
		waitFor(code::isFinishing);
		assertEquals("密码设置成功", lastToast());
		assertEquals(MineWalletActivity.class.getName(), nextStarted(code).getComponent().getClassName());
		// The confirmed password is stored as the pay_pwd of the account's wallet.
		assertEquals("246810", serverAccount(acc.id).getJSONObject("wallet").getString("pay_pwd"));
	}

	@Test
	public void entriesThatDifferShowTheHintsAndSendNoCode() throws Exception {
		Account acc = login("13900060302");
		assertNull(enter("246810", "246811"));
		MineWalletActivityTest.idleASecond();
		// Even after a second of replies, no code was recorded for this phone.
		assertNull(AppServer.lastSmsCode(acc.telphone));
	}

	@Test
	public void aWrongSmsCodeSetsNoPassword() throws Exception {
		Account acc = login("13900060303");
		GetNumberActivity code = enter("135790", "135790");
		waitFor(() -> AppServer.lastSmsCode(acc.telphone) != null);
		// Picks a code that surely differs from the one sent: "1111" if the sent code is "0000",
		// otherwise "0000".
		String wrong = AppServer.lastSmsCode(acc.telphone).equals("0000") ? "1111" : "0000";
		typeCode(code.findViewById(R.id.code), wrong);
		code.findViewById(R.id.tv_code_confirm).performClick();
		MineWalletActivityTest.idleASecond();
		assertEquals(false, code.isFinishing());
		// A wrong code leaves the account without any wallet object.
		assertNull(serverAccount(acc.id).optJSONObject("wallet"));
	}
}

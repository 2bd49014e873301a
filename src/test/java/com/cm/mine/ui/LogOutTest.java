/*
 * Tests the log-out dialog on PersonalActivity. Confirming clears the cached account and returns
 * to MainActivity, which then opens phone login. Cancelling only closes the dialog and keeps the
 * account.
 */
package com.cm.mine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.campusmedia.ui.MainActivity;
import com.cm.common.dialog.LogOutDialog;
import com.cm.common.ui.PhoneLoginActivity;
import com.cm.entity.Account;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LogOutTest extends AppTest {

	private static Dialog logOut(PersonalActivity a) {
		a.findViewById(R.id.tv_log_out).performClick();
		// Waits until the latest dialog is a LogOutDialog that is showing, so a dialog from an
		// earlier step is never taken.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof LogOutDialog && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void confirmEndsTheSessionAndReturnsToTheLauncher() throws Exception {
		Account acc = login("13900030201");
		PersonalActivity a = start(PersonalActivity.class, null);
		Dialog d = logOut(a);
		// Before confirming, the session is still valid: the server's newTraver response for this
		// id and token must contain 1000.
		assertTrue(get("https://www.citytransit.example/App/newTraver.shtml?id=" + acc.id + "&token=" + acc.token)
				.contains("1000"));
		d.findViewById(R.id.tv_logout_confirm).performClick();
		assertFalse(d.isShowing());
		assertNull(CommonCache.getLoginInfo(a));
		Intent it = nextStarted(a);
		assertEquals(MainActivity.class.getName(), it.getComponent().getClassName());
		// Starting MainActivity with the same intent shows that, with no cached account, it goes
		// on to PhoneLoginActivity.
		MainActivity main = start(MainActivity.class, it);
		assertEquals(PhoneLoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void cancelClosesTheDialog() throws Exception {
		login("13900030202");
		PersonalActivity a = start(PersonalActivity.class, null);
		Dialog d = logOut(a);
		d.findViewById(R.id.tv_logout_cancel).performClick();
		assertFalse(d.isShowing());
		assertNull(nextStarted(a));
		// Cancel must leave the cached account in place.
		assertNotNull(CommonCache.getLoginInfo(a));
	}
}

/*
 * Checks the launcher's routing. With no saved login it starts phone login and finishes itself;
 * after login with a number, a fresh launch starts the mine screen instead.
 */
package com.campusmedia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cm.common.ui.MineActivity;
import com.cm.common.ui.PhoneLoginActivity;
import com.zalravan.traver.AppTest;

import org.junit.Test;

public class MainActivityTest extends AppTest {

	@Test
	public void launcherOpensLoginWithoutAccountAndHomeWithOne() throws Exception {
		MainActivity first = start(MainActivity.class, null);
		assertEquals(PhoneLoginActivity.class.getName(), nextStarted(first).getComponent().getClassName());
		assertTrue(first.isFinishing());

		login("13900000101");
		MainActivity again = start(MainActivity.class, null);
		assertEquals(MineActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}
}

/*
 * Tests the line picker: typing filters the list by any part of a line name, a tap or confirm
 * returns the chosen Lines to the caller with result code 1001, and a rejected token sends the
 * user to log in with the cached login removed. open logs in and waits for all six lines; picked
 * reads back the result the activity set.
 */
package com.cm.amap.ui;

import static com.cm.amap.ui.BusScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.cm.common.ui.PhoneLoginActivity;
import com.cm.entity.Account;
import com.cm.entity.Lines;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SelectLinesActivityTest extends AppTest {

	private SelectLinesActivity open(String phone) throws Exception {
		login(phone);
		SelectLinesActivity a = start(SelectLinesActivity.class, null);
		waitFor(() -> rows(a, R.id.lv_secect_lines) == 6);
		return a;
	}

	private static String picked(SelectLinesActivity a) {
		assertEquals(1001, shadowOf(a).getResultCode());
		return ((Lines) shadowOf(a).getResultIntent().getSerializableExtra("lines")).lines_name;
	}

	@Test
	public void aTapWhileFilteringReturnsTheLineTapped() throws Exception {
		SelectLinesActivity a = open("13900040101");
		((EditText) a.findViewById(R.id.et_secect_lines)).setText("3路");
		// In the filtered list row 1 is the second match, 3路(东外环-西关), not the second line overall.
		assertEquals(2, rows(a, R.id.lv_secect_lines));
		tapRow(a, R.id.lv_secect_lines, 1);
		assertEquals("3路(东外环-西关)", picked(a));
		assertTrue(a.isFinishing());
	}

	@Test
	public void theFilterMatchesPartOfTheNameClearingRestoresAllAndConfirmTakesTheFirst() throws Exception {
		SelectLinesActivity a = open("13900040102");
		EditText et = (EditText) a.findViewById(R.id.et_secect_lines);
		et.setText("汽车站-");
		assertEquals(1, rows(a, R.id.lv_secect_lines));
		et.setText("9路");
		// rows gives -1 when no adapter is set, so 0 means the list has an adapter that is empty.
		assertEquals(0, rows(a, R.id.lv_secect_lines));
		et.setText("");
		assertEquals(6, rows(a, R.id.lv_secect_lines));
		et.setText("开发区");
		// 1路's name lacks 开发区, so confirm is expected to return the first line whatever the filter
		// text.
		tap(a, R.id.tv_secect_lines_confirm);
		assertEquals("1路(火车站-汽车站)", picked(a));
	}

	@Test
	public void anExpiredTokenSendsTheUserToLogIn() throws Exception {
		Account acc = login("13900040104");
		// The changed token is saved to the cache before the screen starts, so its first request
		// carries it.
		acc.token = "expired";
		CommonCache.saveLoginInfo(RuntimeEnvironment.getApplication(), acc);
		SelectLinesActivity a = start(SelectLinesActivity.class, null);
		waitFor(a::isFinishing);
		assertEquals(PhoneLoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		assertNull(CommonCache.getLoginInfo(a));
	}
}

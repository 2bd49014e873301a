/*
 * Uses the password screen to check base activity behaviour: views and click handlers work after
 * the layout is set, the shared title bar buttons act as expected, and a rightward swipe closes
 * the screen.
 */
package com.cm.common.inft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cm.mine.ui.PassWordActivity;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.junit.Test;

public class DGBaseActivityTest extends AppTest {

	@Test
	public void injectedViewsAndClickMethodsWorkAfterSetContentLayout() throws Exception {
		login("13900000301");
		PassWordActivity a = start(PassWordActivity.class, null);
		assertEquals(View.GONE, a.findViewById(R.id.rl_common_title).getVisibility());
		((EditText) a.findViewById(R.id.et_pwd1)).setText("1234");
		((EditText) a.findViewById(R.id.et_pwd2)).setText("4321");
		// Mismatched passwords 1234 and 4321 make tv_pwd1 visible after confirm.
		a.findViewById(R.id.tv_pwd_confirm).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_pwd1).getVisibility());

		a.findViewById(R.id.common_btn_left).performClick();
		a.findViewById(R.id.common_iv_right).performClick();
		// The left and right title buttons leave the screen open; only back finishes it.
		assertFalse(a.isFinishing());
		a.findViewById(R.id.common_btn_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void rightSwipeGoesBack() throws Exception {
		login("13900000302");
		PassWordActivity a = start(PassWordActivity.class, null);
		long t = SystemClock.uptimeMillis();
		// Finger down at x 20, five moves of 80 pixels 20 ms apart, up at x 420: 400 pixels to the
		// right within 120 ms at a fixed y.
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
		for (int i = 1; i <= 5; i++) {
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 80, 300, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 420, 300, 0));
		assertTrue(a.isFinishing());
	}
}

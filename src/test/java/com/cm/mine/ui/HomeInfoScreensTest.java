/*
 * Opens three fixed info screens in turn and checks each title, a phrase in its body text, and
 * that its back button finishes the screen.
 */
package com.cm.mine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.junit.Test;

public class HomeInfoScreensTest extends AppTest {

	private static void assertScreen(Class<? extends Activity> c, String title, int textId, String text) {
		Activity a = start(c, null);
		assertEquals(title, ((TextView) a.findViewById(R.id.common_tv_title)).getText().toString());
		// Uses contains rather than equals, so only the phrase must appear in the longer body
		// text.
		assertTrue(((TextView) a.findViewById(textId)).getText().toString().contains(text));
		a.findViewById(R.id.common_btn_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutUsContactServiceAndUserGuideShowTheirText() throws Exception {
		login("13900030301");
		assertScreen(AboutUsActivity.class, "关于我们", R.id.tv_about_us, "基于高德地图的出行应用");
		assertScreen(ContactServiceActivity.class, "客服信息", R.id.tv_contact_service, "客服电话");
		assertScreen(UserGuideActivity.class, "租车指南", R.id.tv_user_guide, "18点以后请预约第二天8点以后的车");
	}
}

/*
 * Tests the personal centre: its three links and the screens they start, adding an emergency
 * contact through PhoneAddActivity and PhoneAddEditActivity, and the two reminder toggles. The
 * contact test drives its activities through ActivityControllers so it can pause, resume and
 * destroy them. It also counts Volley threads before and after, so that
 * assertOneQueueUntilDestroyed can check the request threads are released.
 */
package com.cm.mine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PersonalActivityTest extends AppTest {

	@Test
	public void personalCentreOpensWalletContactAndReminders() throws Exception {
		login("13900061001");
		PersonalActivity a = start(PersonalActivity.class, null);
		// links[i] is paired with screens[i], the activity its click must start.
		int[] links = { R.id.tv_my_wallet, R.id.tv_setting_person, R.id.tv_setting_msg };
		Class<?>[] screens = { MineWalletActivity.class, PhoneAddActivity.class, SettingRemindActivity.class };
		for (int i = 0; i < links.length; i++) {
			a.findViewById(links[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted(a).getComponent().getClassName());
		}
	}

	@Test
	public void emergencyContactIsAddedThenShown() throws Exception {
		login("13900061002");
		// The thread baseline is taken before either screen exists.
		long threads = volleyThreads();
		ActivityController<PhoneAddActivity> screen = Robolectric.buildActivity(PhoneAddActivity.class).setup();
		PhoneAddActivity a = screen.get();
		TextView button = (TextView) a.findViewById(R.id.tv_phone_add_button);
		// The first load for an account without a contact changes nothing on screen, so the test
		// waits a fixed second instead of polling.
		MineWalletActivityTest.idleASecond();
		assertEquals("添加紧急联系人", button.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.tv_phone_add_nummber).getVisibility());
		button.performClick();
		// The edit screen is built from the intent the contact screen started.
		ActivityController<PhoneAddEditActivity> editScreen = Robolectric.buildActivity(PhoneAddEditActivity.class, nextStarted(a)).setup();
		PhoneAddEditActivity edit = editScreen.get();
		((TextView) edit.findViewById(R.id.et_add_edit_phone)).setText("13812345678");
		edit.findViewById(R.id.tv_add_edit_add).performClick();
		waitFor(edit::isFinishing);
		assertEquals("修改成功", lastToast());
		// The edit screen is destroyed before the contact screen resumes, as on going back, so its
		// queue is gone before threads are counted.
		editScreen.pause().stop().destroy();
		screen.pause().resume();// back on the contact screen: it reloads
		TextView number = (TextView) a.findViewById(R.id.tv_phone_add_nummber);
		waitFor(() -> number.getVisibility() == View.VISIBLE);
		assertEquals("13812345678", number.getText().toString());
		// Once a contact exists, the button switches to its edit label.
		assertEquals("修改紧急联系人", button.getText().toString());
		assertOneQueueUntilDestroyed(screen, threads); // the contact screen's one queue; the edit screen's stopped
	}

	@Test
	public void reminderTogglesSwitch() throws Exception {
		login("13900061003");
		SettingRemindActivity a = start(SettingRemindActivity.class, null);
		for (int id : new int[] { R.id.tb_setting_xiangling, R.id.tb_setting_zhengdong }) {
			ToggleButton tb = (ToggleButton) a.findViewById(id);
			assertEquals(View.VISIBLE, tb.getVisibility());
			// Both toggles start unchecked, and one click checks each.
			assertFalse(tb.isChecked());
			tb.performClick();
			assertTrue(tb.isChecked());
		}
	}
}

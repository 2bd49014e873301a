/*
 * Tests the vehicle rental list: four vehicle types loaded from the server, one row's name and
 * daily price, a tap opening TexiOrderActivity with the chosen Texi, and the user guide link. It
 * also reuses the drawer and left-menu checks from MineActivityTest. The first test counts Volley
 * threads around a pause and resume and again after destroy.
 */
package com.cm.texi.ui;

import static android.os.Looper.getMainLooper;
import static com.cm.common.ui.MineActivityTest.assertOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cm.common.ui.MineActivityTest;
import com.cm.entity.Texi;
import com.cm.mine.ui.UserGuideActivity;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MineTexiActivityTest extends AppTest {

	@Test
	public void vehicleTypesAreListedAndATapOpensTheOrderForm() throws Exception {
		login("13900080001");
		long threads = volleyThreads();
		ActivityController<MineTexiActivity> screen = Robolectric.buildActivity(MineTexiActivity.class).setup();
		MineTexiActivity a = screen.get();
		ListView lv = (ListView) a.findViewById(R.id.lv_texi);
		// The adapter is set only after the load, so the wait checks that it exists before
		// counting its four items.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		screen.pause().resume();
		// A pause and resume may leave at most five threads above the baseline.
		assertTrue(volleyThreads() - threads <= 5);
		// Idling lets the list lay out its child views before getChildAt reads them.
		shadowOf(getMainLooper()).idle();
		View row = lv.getChildAt(1);
		assertEquals("商务轿车", ((TextView) row.findViewById(R.id.tv_texi_name)).getText().toString());
		assertEquals("350.0元/天", ((TextView) row.findViewById(R.id.tv_texi_price)).getText().toString());
		// The second child is clicked as position 1 with id 1, and the intent must carry the Texi
		// whose id is "2".
		lv.performItemClick(row, 1, 1);
		Intent it = nextStarted(a);
		assertEquals(TexiOrderActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("2", ((Texi) it.getSerializableExtra("texi")).id);
		assertOpens(a, R.id.tv_texi_user_guide, UserGuideActivity.class);
		screen.pause().stop().destroy();
		// Destroying the screen brings the thread count back to the baseline.
		waitFor(() -> volleyThreads() == threads);
	}

	@Test
	public void myDrawerAndLeftMenuWorkHereToo() throws Exception {
		login("13900080002");
		MineTexiActivity a = start(MineTexiActivity.class, null);
		MineActivityTest.checkMyDrawer(a);
		MineActivityTest.checkLeftMenu(a);
	}
}

/*
 * Tests the ride-history screens. loginWithTrips seeds n rides and a traver_new flag on the server
 * account. The tests then check the ordering on MineTraverActivity and the reset of that flag, the
 * same rides in MineTraverEditActivity, and paging with the ListGestures pull gestures. They also
 * check the boarding and alighting markers on TripInfoActivity, and the redirect to
 * PhoneLoginActivity when the cached token is rejected.
 */
package com.cm.mine.ui;

import static com.cm.mine.ui.ListGestures.pullDown;
import static com.cm.mine.ui.ListGestures.pushUpAtEnd;
import static com.cm.mine.ui.ListGestures.row;
import static com.cm.mine.ui.ListGestures.rows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cm.common.ui.PhoneLoginActivity;
import com.cm.entity.Account;
import com.cm.entity.Traver;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MineTraverActivityTest extends AppTest {

	/** Rides as the bus screens record them, oldest first. */
	private Account loginWithTrips(String phone, int n) throws Exception {
		Account acc = login(phone);
		JSONArray travers = new JSONArray();
		for (int i = 1; i <= n; i++) {
			// Ride i gets an id and labels ending in i. Its complete field is i % 2, so odd rides
			// are complete (1) and even rides are not (0). The day digit is i % 9 + 1, so for
			// example i = 9 gives 1.
			travers.put(new JSONObject().put("id", i).put("car_type", "线路" + i).put("on_car", "上车站" + i)
					.put("off_car", "下车站" + i).put("time", "2024-05-0" + (i % 9 + 1) + " 08:00")
					.put("complete", i % 2).put("line_id", "1").put("gaode_id", "g1").put("latlon", ""));
		}
		// traver_new is set to 1 so that the first test can see the screen reset it to 0.
		serverAccount(acc.id).put("travers", travers).put("traver_new", 1);
		return acc;
	}

	@Test
	public void tripsListShowsNewestRideFirstAndClearsTheNewFlag() throws Exception {
		Account acc = loginWithTrips("13900050101", 2);
		MineTraverActivity a = start(MineTraverActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lv_mine_traver);
		waitFor(() -> rows(lv) == 2);
		// The list is newest first: ride 2 sits in row 0 and, being even, shows the not-complete
		// text, while ride 1 in row 1 shows as complete.
		assertEquals("线路2", ((TextView) row(lv, 0).findViewById(R.id.tv_traver_type)).getText().toString());
		assertEquals("未完成 >", ((TextView) row(lv, 0).findViewById(R.id.tv_traver_complete)).getText().toString());
		assertEquals("上车站2", ((TextView) row(lv, 0).findViewById(R.id.tv_on_car)).getText().toString());
		assertEquals("已完成 >", ((TextView) row(lv, 1).findViewById(R.id.tv_traver_complete)).getText().toString());
		// Opening the list clears the server's new-ride flag.
		assertEquals(0, serverAccount(acc.id).getInt("traver_new"));

		// The edit screen lists the same two rides in the same order, so row 1 is ride 1.
		MineTraverEditActivity e = start(MineTraverEditActivity.class, null);
		ListView elv = (ListView) e.findViewById(R.id.lv_mine_traver_editor);
		waitFor(() -> rows(elv) == 2);
		assertEquals("下车站1", ((TextView) row(elv, 1).findViewById(R.id.tv_off_car)).getText().toString());
	}

	@Test
	public void loadMoreAppendsAnEmptyPageEndsLoadingAndRefreshStartsOver() throws Exception {
		loginWithTrips("13900050102", 12);
		MineTraverActivity a = start(MineTraverActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lv_mine_traver);
		// A first page holds 10 of the 12 rides.
		waitFor(() -> rows(lv) == 10);
		// Pushing at the end loads the second page with the remaining two rides.
		pushUpAtEnd(lv);
		waitFor(() -> rows(lv) == 12);
		// Newest first means the last ride loaded is ride 1, read here at list position 12.
		assertEquals("线路1", ((Traver) lv.getItemAtPosition(12)).car_type);
		// The third page is empty: the screen toasts and the row count stays at 12.
		pushUpAtEnd(lv);
		waitFor(() -> "暂无更多数据".equals(lastToast()));
		assertEquals(12, rows(lv));
		// Pulling down refreshes, which leaves only the first page of 10.
		pullDown(lv);
		waitFor(() -> rows(lv) == 10);
		pushUpAtEnd(lv);// loading ended on the empty page, and refresh went back to page 0
		waitFor(() -> rows(lv) == 12);
	}

	@Test
	public void tripInfoMarksTheBoardingAndAlightingStops() throws Exception {
		login("13900050104");
		// The stop names are passed as extras, and the info screen marks the rows whose stations
		// match them.
		Intent it = new Intent().putExtra("id", "1").putExtra("on_station", "人民广场").putExtra("off_station", "体育馆");
		TripInfoActivity a = start(TripInfoActivity.class, it);
		ListView lv = (ListView) a.findViewById(R.id.lv_see_lines_info);
		waitFor(() -> lv.getCount() == 6);
		assertEquals("1路(火车站-汽车站)", ((TextView) a.findViewById(R.id.tv_see_lines_info_name)).getText().toString());
		TextView on = (TextView) row(lv, 1).findViewById(R.id.tv_station_title);
		TextView off = (TextView) row(lv, 4).findViewById(R.id.tv_station_title);
		// Rows 1 and 4 are the boarding and alighting stops. Rows between them keep their title
		// INVISIBLE, so the title still takes layout space.
		assertEquals("上", on.getText().toString());
		assertEquals("下", off.getText().toString());
		assertEquals(View.INVISIBLE, row(lv, 2).findViewById(R.id.tv_station_title).getVisibility());
	}

	@Test
	public void expiredSessionGoesToLogin() throws Exception {
		Account acc = login("13900050103");
		// Storing a replaced token in the cached login makes the server reject the screen's first
		// request.
		acc.token = "expired";
		CommonCache.saveLoginInfo(RuntimeEnvironment.getApplication(), acc);
		MineTraverActivity a = start(MineTraverActivity.class, null);
		// On rejection the screen finishes itself and starts the phone login screen.
		waitFor(a::isFinishing);
		Intent next = nextStarted(a);
		assertEquals(PhoneLoginActivity.class.getName(), next.getComponent().getClassName());
	}
}

/*
 * Exercises the saved-lines screen against the account data that serverAccount exposes: each test
 * logs in, seeds the account's collects array, starts MineCollectActivity and lets waitFor run the
 * main looper until the list fills. The first test enters edit mode, deletes a row, leaves edit
 * mode and taps the remaining row to open MineCollectInfoActivity, whose station list it then
 * checks. The second test clicks two delete buttons captured before any reply arrives. The third
 * covers an account with no collects. The helpers text and name read a TextView's text, from an
 * activity or from a list row fetched with ListGestures.row.
 */
package com.cm.mine.ui;

import static android.os.Looper.getMainLooper;
import static com.cm.mine.ui.ListGestures.row;
import static com.cm.mine.ui.ListGestures.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cm.entity.Account;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class MineCollectActivityTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the line-name label of the list row at position i.
	 */
	private static String name(ListView lv, int i) {
		return ((TextView) row(lv, i).findViewById(R.id.tv_collect_lines_name)).getText().toString();
	}

	@Test
	public void savedLinesEditDeleteAndOpen() throws Exception {
		Account acc = login("13900050401");
		JSONArray collects = new JSONArray()
				.put(new JSONObject().put("id", "501").put("line", "1路(火车站-汽车站)").put("line_id", "1"))
				.put(new JSONObject().put("id", "502").put("line", "1路(汽车站-火车站)").put("line_id", "2"));
		// Seeding happens before start so that the first load returns these two entries. Each
		// entry has its own collect id and a line_id, and the info screen later receives the
		// line_id.
		serverAccount(acc.id).put("collects", collects);
		MineCollectActivity a = start(MineCollectActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lv_mine_collect);
		TextView edit = (TextView) a.findViewById(R.id.tv_mine_collect_edit);
		// Loading is asynchronous, so waitFor polls until both seeded rows are bound.
		waitFor(() -> lv.getCount() == 2);
		assertEquals("1路(火车站-汽车站)", name(lv, 0));
		// Outside edit mode each row keeps its delete control hidden.
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.tv_collect_delete).getVisibility());

		edit.performClick();
		assertEquals("取消", edit.getText().toString());
		View delete = row(lv, 0).findViewById(R.id.tv_collect_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		// Deleting row 0 removes entry 501 on the server, so the array drops from 2 entries to 1,
		// and the remaining line moves up to position 0.
		delete.performClick();
		waitFor(() -> lv.getCount() == 1);
		assertEquals(1, serverAccount(acc.id).getJSONArray("collects").length());
		assertEquals("1路(汽车站-火车站)", name(lv, 0));

		edit.performClick();// 取消: reloads from the server
		assertEquals("编辑", edit.getText().toString());
		// Leaving edit mode rebuilds the list, so the wait checks both the count and that the
		// rebuilt row hides its delete control again.
		waitFor(() -> lv.getCount() == 1 && row(lv, 0).findViewById(R.id.tv_collect_delete).getVisibility() == View.GONE);
		tap(lv, 0);
		Intent it = nextStarted(a);
		assertEquals(MineCollectInfoActivity.class.getName(), it.getComponent().getClassName());
		// The extra is the line_id "2" of the remaining entry, not its collect id "502".
		assertEquals("2", it.getStringExtra("id"));

		// The captured intent is passed on so that the info screen reads the same id extra.
		MineCollectInfoActivity info = start(MineCollectInfoActivity.class, it);
		ListView stations = (ListView) info.findViewById(R.id.lv_see_lines_info);
		// The seeded line has six stations; the last row carries the 终 title.
		waitFor(() -> stations.getCount() == 6);
		assertEquals("1路(汽车站-火车站)", text(info, R.id.tv_see_lines_info_name));
		assertEquals("间隔10分钟一趟", text(info, R.id.tv_see_lines_info_spacing));
		assertEquals("汽车站", ((TextView) row(stations, 0).findViewById(R.id.tv_station_item)).getText().toString());
		assertEquals("终", ((TextView) row(stations, 5).findViewById(R.id.tv_station_title)).getText().toString());
	}

	@Test
	public void twoQuickDeletesEachRemoveTheirOwnRow() throws Exception {
		Account acc = login("13900050403");
		JSONArray collects = new JSONArray();
		for (int i = 1; i <= 3; i++) {
			collects.put(new JSONObject().put("id", "60" + i).put("line", i + "路").put("line_id", "" + i));
		}
		serverAccount(acc.id).put("collects", collects);
		MineCollectActivity a = start(MineCollectActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lv_mine_collect);
		waitFor(() -> lv.getCount() == 3);
		a.findViewById(R.id.tv_mine_collect_edit).performClick();
		// Both delete views are captured while the list still shows three rows, so the second
		// click targets the view that was row 1 before the first deletion.
		View first = row(lv, 0).findViewById(R.id.tv_collect_delete);
		View second = row(lv, 1).findViewById(R.id.tv_collect_delete);
		first.performClick();
		// Polls up to 500 times at 10 ms, about five seconds, and stops as soon as the main looper
		// has queued work.
		for (int i = 0; i < 500 && shadowOf(getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);// the first reply waits on the main thread when the second row is tapped
		}
		second.performClick();
		// Each click must delete its own entry: of 1路, 2路 and 3路, only 3路 may remain.
		waitFor(() -> lv.getCount() == 1);
		assertEquals("3路", name(lv, 0));
	}

	@Test
	public void noSavedLinesShowsTheEmptyView() throws Exception {
		login("13900050402");
		MineCollectActivity a = start(MineCollectActivity.class, null);
		// With no collects seeded, the screen shows the empty view and hides the list.
		waitFor(() -> a.findViewById(R.id.ll_no_collect).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.lv_mine_collect).getVisibility());
	}
}

/*
 * Tests the transaction record list. Twelve records are seeded, and the first page shows ten of
 * them, newest first. A push at the end loads the last two, and a further push gets an empty page,
 * which shows the toast and keeps the count at 12.
 */
package com.cm.mine.ui;

import static com.cm.mine.ui.ListGestures.pushUpAtEnd;
import static com.cm.mine.ui.ListGestures.row;
import static com.cm.mine.ui.ListGestures.rows;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.cm.entity.Account;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class TransactionDetailsActivityTest extends AppTest {

	@Test
	public void recordsComeNewestFirstAPageAtATime() throws Exception {
		Account acc = login("13900060201");
		JSONArray details = new JSONArray();
		for (int i = 1; i <= 12; i++) {
			// Record i gets the amount "+i.00" and day 10 + i, so record 12 is the newest.
			details.put(new JSONObject().put("details_type", "充值").put("details_num", "+" + i + ".00")
					.put("details_time", "2024-05-" + (10 + i) + " 09:00"));
		}
		serverAccount(acc.id).put("details", details);
		TransactionDetailsActivity a = start(TransactionDetailsActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lv_details);
		waitFor(() -> rows(lv) == 10);
		// Newest first: row 0 is record 12, with day 22.
		assertEquals("+12.00", ((TextView) row(lv, 0).findViewById(R.id.tv_details_num)).getText().toString());
		assertEquals("2024-05-22 09:00", ((TextView) row(lv, 0).findViewById(R.id.tv_details_time)).getText().toString());
		waitFor(() -> {// the rows are tall: push until the list's end is on screen
			pushUpAtEnd(lv);
			return rows(lv) == 12;
		});
		// Pushes repeatedly until the empty page's toast appears.
		waitFor(() -> {
			pushUpAtEnd(lv);
			return "暂无更多数据".equals(lastToast());
		});
		assertEquals(12, rows(lv));
	}
}

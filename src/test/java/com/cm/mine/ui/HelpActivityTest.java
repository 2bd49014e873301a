/*
 * Tests the help list: paging, tapping titles to open HelpInfoActivity, reloading after returning
 * from an article, and a pulled refresh after the server drops an article. Articles come from the
 * help array in AppServer.data("lists"). The list has a pull header, so the list position of a
 * data row is its index plus one.
 */
package com.cm.mine.ui;

import static com.cm.mine.ui.ListGestures.pullDown;
import static com.cm.mine.ui.ListGestures.pushUpAtEnd;
import static com.cm.mine.ui.ListGestures.rows;
import static com.cm.mine.ui.ListGestures.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalravan.server.AppServer;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HelpActivityTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps data row i and opens the article the list asks for. */
	private HelpInfoActivity open(HelpActivity a, ListView lv, int i) {
		tap(lv, i);
		Intent it = nextStarted(a);
		HelpInfoActivity info = start(HelpInfoActivity.class, it);
		// The article's title is filled in after the screen starts, so the helper waits for a
		// non-empty title before returning.
		waitFor(() -> text(info, R.id.tv_help_info_title).length() > 0);
		return info;
	}

	@Test
	public void helpTitlesPageAndOpenTheirArticle() throws Exception {
		login("13900050301");
		ActivityController<HelpActivity> c = Robolectric.buildActivity(HelpActivity.class).setup();
		HelpActivity a = c.get();
		ListView lv = (ListView) a.findViewById(R.id.lv_help);
		waitFor(() -> rows(lv) == 10);
		lv.performItemClick(null, 0, 0);// the pull header and the loading footer are no items
		lv.performItemClick(null, lv.getCount() - 1, lv.getCount() - 1);
		assertNull(nextStarted(a));
		JSONObject third = AppServer.data("lists").getJSONArray("help").getJSONObject(2);
		// Data row 2 is at list position 3, because the header takes position 0.
		assertEquals(third.getString("title"), lv.getItemAtPosition(3));
		HelpInfoActivity info = open(a, lv, 2);
		assertEquals(third.getString("title"), text(info, R.id.tv_help_info_title));
		assertEquals(third.getString("content"), text(info, R.id.tv_help_info_content));

		pushUpAtEnd(lv);
		// A push at the end loads the next page, ending at 12 rows; a further push only shows the
		// no-more-data toast and keeps 12.
		waitFor(() -> rows(lv) == 12);
		pushUpAtEnd(lv);
		waitFor(() -> "暂无更多数据".equals(lastToast()));
		assertEquals(12, rows(lv));
		c.pause().resume();// back from the article: the first page again
		waitFor(() -> rows(lv) == 10);
		c.pause().resume();// no article opened since: the list stays
		assertEquals(10, rows(lv));
	}

	@Test
	public void afterARefreshIdsStayWithTheirTitles() throws Exception {
		login("13900050302");
		HelpActivity a = start(HelpActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lv_help);
		waitFor(() -> rows(lv) == 10);
		JSONObject lists = AppServer.data("lists");
		JSONArray all = lists.getJSONArray("help"), rest = new JSONArray();
		for (int i = 1; i < all.length(); i++) {
			rest.put(all.get(i));
		}
		lists.put("help", rest);// the server drops the first article
		try {
			pullDown(lv);
			// After the refresh, list position 1 must show the article that is now first on the
			// server.
			waitFor(() -> rest.optJSONObject(0).optString("title").equals(lv.getItemAtPosition(1)));
			// Opening data row 0 must show that same title, so the tap opens the refreshed row and
			// not the dropped article.
			assertEquals(lv.getItemAtPosition(1), text(open(a, lv, 0), R.id.tv_help_info_title));
		} finally {
			// The shared server data is restored even when the test fails, so later tests see
			// every article.
			lists.put("help", all);
		}
	}
}

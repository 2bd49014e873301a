/*
 * Tests the message list. Opening a message shows it and marks it read, and an empty server list
 * shows the no-message view. A load-more with nothing left keeps the three rows. The server
 * account starts with three messages, at least the first two of them unread, and dotShown reads a
 * row's unread dot.
 */
package com.cm.mine.ui;

import static com.cm.mine.ui.ListGestures.pushUpAtEnd;
import static com.cm.mine.ui.ListGestures.row;
import static com.cm.mine.ui.ListGestures.rows;
import static com.cm.mine.ui.ListGestures.tap;
import static org.junit.Assert.assertEquals;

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
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MessageActivityTest extends AppTest {

	/**
	 * An off-screen row counts as having no dot, because row returns null for it.
	 */
	private static boolean dotShown(ListView lv, int i) {
		View row = row(lv, i);
		return row != null && row.findViewById(R.id.img_message_read).getVisibility() == View.VISIBLE;
	}

	@Test
	public void openingAMessageShowsItAndMarksItRead() throws Exception {
		Account acc = login("13900050201");
		ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class).setup();
		ListView lv = (ListView) c.get().findViewById(R.id.lv_message);
		waitFor(() -> rows(lv) == 3 && dotShown(lv, 0));
		JSONObject first = serverAccount(acc.id).getJSONArray("messages").getJSONObject(0);
		assertEquals(first.getString("content"),
				((TextView) row(lv, 0).findViewById(R.id.tv_message_content)).getText().toString());

		tap(lv, 0);
		Intent it = nextStarted(c.get());
		// The id travels as a string extra, so the int id is compared as text.
		assertEquals(first.getString("time"), it.getStringExtra("time"));
		assertEquals(first.getInt("id") + "", it.getStringExtra("msg_id"));
		MessageInfoActivity info = start(MessageInfoActivity.class, it);
		assertEquals(first.getString("content"),
				((TextView) info.findViewById(R.id.tv_message_info_content)).getText().toString());
		// The read mark reaches the server after the info screen opens, so the test waits until
		// the first message's read field is "1".
		waitFor(() -> "1".equals(first.optString("read")));

		c.pause().resume();// back on the list: it reloads
		// After the reload only the first dot is gone, and the second message stays unread.
		waitFor(() -> rows(lv) == 3 && !dotShown(lv, 0) && dotShown(lv, 1));
		c.pause().resume();// no message opened since: the list stays
		assertEquals(3, rows(lv));
	}

	@Test
	public void noMessagesShowsTheEmptyView() throws Exception {
		Account acc = login("13900050202");
		serverAccount(acc.id).put("messages", new JSONArray());
		MessageActivity a = start(MessageActivity.class, null);
		waitFor(() -> a.findViewById(R.id.ll_no_msg).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.lv_message).getVisibility());
	}

	@Test
	public void loadMoreWithNothingMoreKeepsTheList() throws Exception {
		login("13900050203");
		MessageActivity a = start(MessageActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lv_message);
		waitFor(() -> rows(lv) == 3);
		pushUpAtEnd(lv);
		// The footer is the parent of its text view; its top padding is 0 while loading and
		// negative once it is hidden again.
		View footer = (View) lv.findViewById(R.id.tv_refresh_footer).getParent();
		assertEquals(0, footer.getPaddingTop());// loading
		waitFor(() -> footer.getPaddingTop() < 0);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_no_msg).getVisibility());
		assertEquals(3, rows(lv));
	}
}

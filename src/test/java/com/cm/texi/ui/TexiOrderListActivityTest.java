/*
 * Checks the user's taxi order list and order detail screens against orders created directly on
 * the server by addOrder. The list shows ten rows first, and a drag past its end loads the next
 * page, until a toast says there is no more. Rows and details tell whether a driver has been
 * arranged, which the server marks with the order's is_end flag. Clicking a row opens the detail
 * screen with that order's id.
 */
package com.cm.texi.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cm.entity.Account;
import com.cm.mine.ui.ContactServiceActivity;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;

public class TexiOrderListActivityTest extends AppTest {

	private static int rows(ListView lv) {
		// Counts data rows only, by taking the header and footer views out of getCount.
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static String rowText(ListView lv, int i, int id) {
		shadowOf(getMainLooper()).idle();
		// Children exist only for visible rows, so the adapter index is shifted by the headers and
		// by the first visible position; a row scrolled out of view gives null here.
		View row = lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Swipes the list up until its end shows, then once more. */
	private static void pushUpAtEnd(ListView lv) {
		// At most ten swipes to bring the last item into view, then one more drag past the end,
		// which is the gesture the tests expect to load the next page.
		for (int n = 0; n < 10 && lv.getLastVisiblePosition() < lv.getCount() - 1; n++) {
			swipeUp(lv);
		}
		swipeUp(lv);
	}

	private static void swipeUp(ListView lv) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves of 35 px, 40 ms apart, drag 350 px up from y 400 before release at y 50;
			// the second of looper time afterwards lets posted scroll work run.
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, MotionEvent.ACTION_MOVE, 50, 400 - 35 * i, 0));
		}
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, 50, 50, 0));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static String addOrder(Account acc, String type, int n) throws Exception {
		// Adds one order with the session token and returns its order_id; n is both the car count
		// and the last digit of start_time, so it must be 1 to 9.
		return new JSONObject(get("https://www.app-host.example/App/teixAddOrder.shtml?id=" + acc.id + "&token="
				+ acc.token + "&text_id=" + type + "&texi_num=" + n + "&address=station&start_time=2030-01-0" + n
				+ "&amount=0&pay_style=2&user_name=Wang&user_phone=139")).getJSONObject("data").getString("order_id");
	}

	@Test
	public void noOrdersShowsTheEmptyView() throws Exception {
		login("13900080201");
		TexiOrderListActivity a = start(TexiOrderListActivity.class, null);
		waitFor(() -> a.findViewById(R.id.ll_no_order).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.lv_mine_order_list).getVisibility());
	}

	@Test
	public void ordersArePagedAndOpenTheirDetail() throws Exception {
		Account acc = login("13900080202");
		// Eleven one-car orders of type 1, then one two-car order of type 3, make twelve orders,
		// and the last one added is expected at the top.
		for (int i = 0; i < 11; i++) {
			addOrder(acc, "1", 1);
		}
		String last = addOrder(acc, "3", 2);
		TexiOrderListActivity a = start(TexiOrderListActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lv_mine_order_list);
		// The first page holds ten rows, the next push brings the last two, and a third push finds
		// none.
		waitFor(() -> rows(lv) == 10);
		assertEquals("商务车", rowText(lv, 0, R.id.tv_texiorder_type_item));
		assertEquals("待安排司机师傅", rowText(lv, 0, R.id.tv_texioder_draver_item));
		pushUpAtEnd(lv);
		waitFor(() -> rows(lv) == 12);
		pushUpAtEnd(lv);
		waitFor(() -> "暂无更多数据".equals(lastToast()));

		// Back at the top, position 1 is the row after a single header, which the test expects to
		// be the newest order.
		lv.setSelection(0);
		shadowOf(getMainLooper()).idle();
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent it = nextStarted(a);
		assertEquals(last, it.getStringExtra("order_id"));
		OrderInfoActivity info = start(OrderInfoActivity.class, it);
		TextView state = (TextView) info.findViewById(R.id.tv_orderinfo_texi);
		waitFor(() -> state.getText().length() > 0);
		assertEquals("商务车", ((TextView) info.findViewById(R.id.tv_orderinfo_pay_type)).getText().toString());
		assertEquals("共计1000元", ((TextView) info.findViewById(R.id.tv_orderinfo_all_price)).getText().toString());
		assertEquals("正在为您安排车辆，请您保持所填写的电话流畅，客服人员稍后会联系您！", state.getText().toString());
		info.findViewById(R.id.tv_orderinfo_service).performClick();
		assertEquals(ContactServiceActivity.class.getName(), nextStarted(info).getComponent().getClassName());
	}

	@Test
	public void anArrangedOrderReadsArrangedInListAndDetail() throws Exception {
		Account acc = login("13900080203");
		String id = addOrder(acc, "1", 1);
		// Marks the only order as arranged directly in the server data before the list loads it.
		serverAccount(acc.id).getJSONArray("orders").getJSONObject(0).put("is_end", 1);
		TexiOrderListActivity a = start(TexiOrderListActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lv_mine_order_list);
		waitFor(() -> rows(lv) == 1);
		assertEquals("已安排司机师傅", rowText(lv, 0, R.id.tv_texioder_draver_item));
		OrderInfoActivity info = start(OrderInfoActivity.class, new Intent().putExtra("order_id", id));
		TextView state = (TextView) info.findViewById(R.id.tv_orderinfo_texi);
		waitFor(() -> state.getText().toString().startsWith("已为您安排车辆"));
	}
}

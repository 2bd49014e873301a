package com.cm.amap.ui;

import static com.cm.amap.ui.BusScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.cm.amap.adapter.LinesStationAdapter2;
import com.cm.entity.Account;
import com.cm.entity.Lines;
import com.cm.entity.Station;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LinesInfoActivityTest extends AppTest {

	/**
	 * Account of the current test's login; its id reads the server-side record of trips and saved
	 * lines.
	 */
	private Account acc;
	/**
	 * Kept so previewSwitchDirectionAndSaveTheLine can hand the controller to
	 * assertOneQueueUntilDestroyed.
	 */
	private ActivityController<LinesInfoActivity> screen;

	private LinesInfoActivity open(String phone) throws Exception {
		acc = login(phone);
		Lines line = new Lines();
		line.id = "1";
		line.gaode_id = "035400100101";
		line.lines_name = "1路(火车站-汽车站)";
		Intent it = new Intent();
		it.putExtra("lines", line);
		it.setClass(RuntimeEnvironment.getApplication(), LinesInfoActivity.class);
		screen = Robolectric.buildActivity(LinesInfoActivity.class, it).setup();
		LinesInfoActivity a = screen.get();
		// Every test starts with the line's six stops loaded in the station list.
		waitFor(() -> rows(a, R.id.lv_lines_info) == 6);
		return a;
	}

	/** Opens a station wheel, turns it by some rows and confirms. */
	private static String choose(LinesInfoActivity a, int button, int rows) {
		tap(a, button);
		assertTrue(visible(a, R.id.ll_station_sellect) && visible(a, R.id.tv_lines_info_yinying));
		// A rows of 0 skips the drag, so confirming takes whatever stop the wheel opened on.
		if (rows != 0) {
			spin(a, R.id.loopView, rows);
		}
		tap(a, R.id.tv_station_confirm);
		assertFalse(visible(a, R.id.ll_station_sellect));
		return text(a, button);
	}

	/**
	 * Builds a fresh row from the adapter rather than reading an on-screen child, so values follow
	 * the adapter's current data even for rows not laid out.
	 */
	private static View row(LinesInfoActivity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.lv_lines_info);
		return lv.getAdapter().getView(i, null, lv);
	}

	@Test
	public void choosingStopsAndConfirmingStartsTheRide() throws Exception {
		LinesInfoActivity a = open("13900040201");
		assertEquals("1路(火车站-汽车站)", text(a, R.id.tv_lines_info_name));
		assertEquals("间隔10分钟一趟", text(a, R.id.tv_lines_info_spacing));
		assertEquals("1元", text(a, R.id.tv_lines_info_price));
		assertTrue(text(a, R.id.tv_lines_info_near_time).matches("\\d\\d:\\d\\d"));
		assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.img_station_lan).getVisibility());
		tap(a, R.id.tv_lines_info_confirm);
		// Confirming before a boarding stop is picked only shows a toast.
		assertEquals("请选择上车站", lastToast());

		// The on wheel opens at 火车站 (index 0); dragging two rows lands on index 2, 市政府, which
		// later comes back as on_dext 2.
		assertEquals("市政府", choose(a, R.id.tv_lines_info_on_car, 2));
		waitFor(() -> "上".equals(((TextView) row(a, 2).findViewById(R.id.tv_station_title)).getText().toString()));
		// minutes to the next bus, by the clock; "0" (a bus at the stop) shows no time
		TextView minutes = (TextView) row(a, 2).findViewById(R.id.tv_station_time_item2);
		tap(a, R.id.tv_lines_info_confirm);
		assertEquals("请选择下车站", lastToast());
		// With 市政府 chosen, the off wheel opens on the stop after it (index 3), so one row gives
		// 体育馆, index 4.
		assertEquals("体育馆", choose(a, R.id.tv_lines_info_off_car, 1));

		tap(a, R.id.tv_lines_info_confirm);
		Intent[] ride = new Intent[1];
		// The one-element array lets the lambda keep the started intent for the assertions that
		// follow.
		waitFor(() -> (ride[0] = nextStarted(a)) != null);
		assertEquals(MineAMapActivity.class.getName(), ride[0].getComponent().getClassName());
		JSONArray trips = serverAccount(acc.id).getJSONArray("travers");
		// The last trip in the list is the one this confirm created.
		JSONObject trip = trips.getJSONObject(trips.length() - 1);
		assertEquals("市政府", trip.getString("on_car"));
		assertEquals("体育馆", trip.getString("off_car"));
		assertEquals(1, serverAccount(acc.id).getInt("traver_new"));
		assertEquals(trip.getString("id"), ride[0].getStringExtra("traver_id"));
		// Three longitude,latitude pairs, one per stop from index 2 to index 4 inclusive.
		assertEquals("111.9168,37.0271;111.9215,37.0251;111.9263,37.0233", ride[0].getStringExtra("lonlng"));
		assertEquals(2, ride[0].getIntExtra("on_dext", 0));
		assertEquals(4, ride[0].getIntExtra("off_dext", 0));
		assertEquals(minutes.getVisibility() == View.VISIBLE ? minutes.getText().toString() : "0", ride[0].getStringExtra("time"));
		assertEquals("035400100101", ride[0].getStringExtra("gaode_id"));
	}

	@Test
	public void theWheelsOfferOnlyStopsInRideOrder() throws Exception {
		LinesInfoActivity a = open("13900040202");
		// The off wheel lists only stops after the current on stop, the on wheel only stops before
		// the current off stop, and a drag stops at the wheel's end. With no on stop, ten rows
		// reach the last stop 汽车站; the on wheel then ends at 体育馆, the stop just before it.
		assertEquals("汽车站", choose(a, R.id.tv_lines_info_off_car, 10));
		assertEquals("体育馆", choose(a, R.id.tv_lines_info_on_car, 10));
		// With 体育馆 as boarding stop the off wheel holds only 汽车站, so dragging back ten rows still
		// gives it.
		assertEquals("汽车站", choose(a, R.id.tv_lines_info_off_car, -10));
		assertEquals("火车站", choose(a, R.id.tv_lines_info_on_car, -10));
		// With 火车站 as boarding stop the off wheel opens on 人民广场, confirmed without a drag.
		assertEquals("人民广场", choose(a, R.id.tv_lines_info_off_car, 0));
		// Before 人民广场 only 火车站 remains, so three rows change nothing.
		assertEquals("火车站", choose(a, R.id.tv_lines_info_on_car, 3));
		tap(a, R.id.tv_lines_info_off_car);
		spin(a, R.id.loopView, 1);
		// Cancel hides the panel and the shade and keeps the earlier off stop although the wheel
		// was turned.
		tap(a, R.id.tv_station_cancel);
		assertFalse(visible(a, R.id.ll_station_sellect) || visible(a, R.id.tv_lines_info_yinying));
		assertEquals("人民广场", text(a, R.id.tv_lines_info_off_car));
	}

	@Test
	public void aReusedStationRowShowsOnlyItsOwnMarks() {
		// Built directly on the application context, with no activity around it.
		LinesStationAdapter2 adapter = new LinesStationAdapter2(RuntimeEnvironment.getApplication());
		List<Station> stations = new ArrayList<>();
		for (int i = 0; i < 12; i++) {
			Station s = new Station();
			s.name = "站" + i;
			s.time = i == 1 ? "5" : "0";
			stations.add(s);
		}
		// Only station 1 has a time other than "0".
		adapter.setData(stations, "12", 1, 2);
		// Rows are first built with no convertView and then again reusing another row's view; a
		// reused view must lose marks its earlier row set.
		View start = adapter.getView(0, null, null);
		assertEquals(View.VISIBLE, start.findViewById(R.id.view_no_top).getVisibility());
		assertEquals(View.GONE, start.findViewById(R.id.img_station_lan).getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(11, null, null).findViewById(R.id.img_station_lan).getVisibility());
		// Row 0's view, which showed view_no_top, is reused for row 5 and must hide it.
		assertEquals(View.GONE, adapter.getView(5, start, null).findViewById(R.id.view_no_top).getVisibility());
		View boarding = adapter.getView(1, null, null);
		assertEquals(View.VISIBLE, boarding.findViewById(R.id.tv_station_time_item2).getVisibility());
		// Row 1's time view was shown for "5"; reused for row 2, whose time is "0", it must be
		// gone.
		assertEquals(View.GONE, adapter.getView(2, boarding, null).findViewById(R.id.tv_station_time_item2).getVisibility());
	}

	@Test
	public void previewSwitchDirectionAndSaveTheLine() throws Exception {
		// Thread count taken before the screen opens, as the baseline given to
		// assertOneQueueUntilDestroyed at the end.
		long threads = volleyThreads();
		LinesInfoActivity a = open("13900040203");
		tap(a, R.id.tv_lines_info_map);
		Intent it = nextStarted(a);
		// The preview gets the line's gaode_id under the key lines_id.
		assertEquals("035400100101", it.getStringExtra("lines_id"));
		PreviewAmapActivity p = start(PreviewAmapActivity.class, it);
		AMap map = map(p, R.id.map);
		waitFor(() -> map.getPolylines().size() == 1);
		assertEquals("1路(火车站-汽车站)", text(p, R.id.tv_preview_name));
		assertEquals(6, map.getPolylines().get(0).getPoints().size());
		assertEquals(1, markers(map, R.drawable.amap_start));
		assertEquals(1, markers(map, R.drawable.amap_end));

		// Stops are chosen first so the switch below can be seen to drop them.
		choose(a, R.id.tv_lines_info_on_car, 2);
		choose(a, R.id.tv_lines_info_off_car, 1);
		tap(a, R.id.tv_lines_info_change);
		// The reversed name swaps the termini and row 0 becomes the former last stop.
		waitFor(() -> text(a, R.id.tv_lines_info_name).equals("1路(汽车站-火车站)"));
		assertEquals("汽车站", ((TextView) row(a, 0).findViewById(R.id.tv_station_item)).getText().toString());
		// the stops chosen on the other direction are dropped
		assertEquals("在何处上车", text(a, R.id.tv_lines_info_on_car));
		tap(a, R.id.tv_lines_info_confirm);
		assertEquals("请选择上车站", lastToast());
		tap(a, R.id.tv_lines_info_map);
		// The other direction's gaode_id differs from the first only in its last digit.
		assertEquals("035400100102", nextStarted(a).getStringExtra("lines_id"));
		tap(a, R.id.tv_lines_info_collect);
		waitFor(() -> "收藏成功".equals(lastToast()));
		assertEquals(a.getResources().getColor(R.color.green), ((TextView) a.findViewById(R.id.tv_lines_info_collect)).getCurrentTextColor());
		JSONArray saved = serverAccount(acc.id).getJSONArray("collects");
		// The saved line_id is "2", the id of the direction now shown, not the "1" passed in by
		// open.
		assertEquals("2", saved.getJSONObject(saved.length() - 1).getString("line_id"));
		assertOneQueueUntilDestroyed(screen, threads);
	}
}

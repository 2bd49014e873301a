/*
 * Drives the bus line picker and the line detail screen end to end. The picker tests check search
 * filtering, remembering picked lines and clearing that history. The detail tests choose boarding
 * and alighting stops on a wheel, watch the running-bus list narrow, and check the extras handed
 * to the ride and map screens.
 */
package com.cm.amap.ui;

import static com.cm.amap.ui.BusScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cm.entity.BusList;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class BusListInfoActivityTest extends AppTest {

	/**
	 * A picked line comes back with result code 1002 and the BusList in the "buslist" extra, so
	 * the code is checked before the line is read.
	 */
	private static BusList picked(SelectBusLinesActivity a) {
		assertEquals(1002, shadowOf(a).getResultCode());
		return (BusList) shadowOf(a).getResultIntent().getSerializableExtra("buslist");
	}

	@Test
	public void pickedLinesAreRememberedAndOfferedFirst() throws Exception {
		login("13900040301");
		SelectBusLinesActivity a = start(SelectBusLinesActivity.class, null);
		// With no search text, four lines are listed. Typing "2路" leaves two of them, and the
		// delete-history control stays hidden because nothing has been picked yet.
		waitFor(() -> rows(a, R.id.lv_secect_bus_list) == 4);
		((EditText) a.findViewById(R.id.et_secect_bus_list)).setText("2路");
		assertEquals(2, rows(a, R.id.lv_secect_bus_list));
		assertFalse(visible(a, R.id.tv_bus_list_delect));
		tapRow(a, R.id.lv_secect_bus_list, 1);
		assertEquals("4", picked(a).id);

		SelectBusLinesActivity b = start(SelectBusLinesActivity.class, null);
		// A second visit lists only the remembered line. A search widens the list to all four
		// matches, and clearing the text brings back the history row and its delete control.
		waitFor(() -> rows(b, R.id.lv_secect_bus_list) == 1);
		EditText et = (EditText) b.findViewById(R.id.et_secect_bus_list);
		et.setText("路");
		assertEquals(4, rows(b, R.id.lv_secect_bus_list));
		et.setText("");
		assertEquals(1, rows(b, R.id.lv_secect_bus_list));
		assertTrue(visible(b, R.id.tv_bus_list_delect));
		tapRow(b, R.id.lv_secect_bus_list, 0);
		BusList line = picked(b);
		assertEquals("2路(开发区-北关)", line.bus_name);
		assertEquals("035400200102", line.gaode_id);

		SelectBusLinesActivity c = start(SelectBusLinesActivity.class, null);
		// After two picks, two lines are remembered. Deleting the history restores all four lines
		// and empties the saved search cache.
		waitFor(() -> rows(c, R.id.lv_secect_bus_list) == 2);
		tap(c, R.id.tv_bus_list_delect);
		assertEquals(4, rows(c, R.id.lv_secect_bus_list));
		assertEquals("", CommonCache.getBusSearch(c));
	}

	private ActivityController<BusListInfoActivity> screen;

	/**
	 * Builds a BusList carrying only id, name and gaode_id, and passes it in the "buslist" extra,
	 * the form the picker returns.
	 */
	private BusListInfoActivity open(String id) {
		BusList line = new BusList();
		line.id = id;
		line.bus_name = "1路(火车站-汽车站)";
		line.gaode_id = "035400100101";
		Intent it = new Intent();
		it.putExtra("buslist", line);
		it.setClass(RuntimeEnvironment.getApplication(), BusListInfoActivity.class);
		screen = Robolectric.buildActivity(BusListInfoActivity.class, it).setup();
		return screen.get();
	}

	/**
	 * Opens the stop wheel under the given button, turns it by the given number of rows, confirms,
	 * and returns the button's new text, which is the chosen stop name.
	 */
	private static String choose(BusListInfoActivity a, int button, int rows) {
		tap(a, button);
		spin(a, R.id.loopView_buslist, rows);
		tap(a, R.id.tv_buslist_station_confirm);
		return text(a, button);
	}

	@Test
	public void stopsFilterTheRunningBusesAndAChosenBusStartsTheRide() throws Exception {
		login("13900040302");
		BusListInfoActivity a = open("1");
		waitFor(() -> rows(a, R.id.lv_buslist_info) == 2);
		shadowOf(getMainLooper()).idle();
		// Confirm stays disabled until both stops are chosen and a bus is selected; selecting a
		// bus on its own is not enough.
		assertFalse(a.findViewById(R.id.tv_buslist_info_confirm).isEnabled());
		tapRow(a, R.id.lv_buslist_info, 0);
		assertFalse(a.findViewById(R.id.tv_buslist_info_confirm).isEnabled());

		// Wheel row 0 gives 火车站 and row 3 gives 中医院. No bus runs between them, so a toast says so
		// and the list empties.
		assertEquals("火车站", choose(a, R.id.tv_buslist_info_on_car, 0));
		assertEquals("中医院", choose(a, R.id.tv_buslist_info_off_car, 3));
		waitFor(() -> "暂无行驶中车辆".equals(lastToast()));
		assertEquals(0, rows(a, R.id.lv_buslist_info));
		assertEquals("人民广场", choose(a, R.id.tv_buslist_info_on_car, 1));
		waitFor(() -> rows(a, R.id.lv_buslist_info) == 1);
		tapRow(a, R.id.lv_buslist_info, 0);
		assertTrue(a.findViewById(R.id.tv_buslist_info_confirm).isEnabled());
		tap(a, R.id.tv_buslist_info_confirm);
		Intent[] ride = new Intent[1];
		waitFor(() -> (ride[0] = nextStarted(a)) != null);
		assertEquals(MineAMapActivity.class.getName(), ride[0].getComponent().getClassName());
		assertEquals("人民广场", ride[0].getStringExtra("on_station"));
		assertEquals("中医院", ride[0].getStringExtra("off_station"));
		// The ride intent carries both stops, time, driving, and the line's coordinates as comma
		// pairs joined by semicolons.
		assertEquals("0", ride[0].getStringExtra("time"));
		assertEquals("1", ride[0].getStringExtra("driving"));
		assertEquals("111.9121,37.0298;111.9168,37.0271;111.9215,37.0251", ride[0].getStringExtra("lonlng"));

		tap(a, R.id.tv_buslist_map);
		Intent map = nextStarted(a);
		assertEquals(PreviewAmapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("035400100101", map.getStringExtra("lines_id"));
	}

	/** Line 1 with 体育馆 to 汽车站 chosen: both of its buses match. */
	private BusListInfoActivity searched() {
		BusListInfoActivity a = open("1");
		waitFor(() -> rows(a, R.id.lv_buslist_info) == 2);
		choose(a, R.id.tv_buslist_info_on_car, 4);
		choose(a, R.id.tv_buslist_info_off_car, 5);
		waitFor(() -> rows(a, R.id.lv_buslist_info) == 2);
		return a;
	}

	@Test
	public void aNewSearchDropsTheChosenBus() throws Exception {
		login("13900040304");
		// The Volley thread count is recorded before the screen opens, as the baseline for the
		// final queue check.
		long threads = volleyThreads();
		BusListInfoActivity a = searched();
		tapRow(a, R.id.lv_buslist_info, 1);
		// A new search after a bus was selected drops that selection, so confirm is disabled again
		// until a bus from the new result is picked.
		assertEquals("人民广场", choose(a, R.id.tv_buslist_info_on_car, 1));
		waitFor(() -> rows(a, R.id.lv_buslist_info) == 1);
		assertFalse(a.findViewById(R.id.tv_buslist_info_confirm).isEnabled());
		tapRow(a, R.id.lv_buslist_info, 0);
		tap(a, R.id.tv_buslist_info_confirm);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals("0", nextStarted(a).getStringExtra("time"));
		assertOneQueueUntilDestroyed(screen, threads);
	}

	@Test
	public void theStopWheelOffersEachStopOnceAfterSearches() throws Exception {
		login("13900040305");
		// searched has already chosen stops 4 and 5. After the boarding stop changes, the
		// alighting wheel must list each stop once, which puts 汽车站 at row 6.
		BusListInfoActivity a = searched();
		choose(a, R.id.tv_buslist_info_on_car, 1);
		waitFor(() -> rows(a, R.id.lv_buslist_info) == 1);
		shadowOf(getMainLooper()).idle();
		assertEquals("汽车站", choose(a, R.id.tv_buslist_info_off_car, 6));
	}

	@Test
	public void aLineWithoutBusesSaysSo() throws Exception {
		login("13900040303");
		BusListInfoActivity a = open("5");
		waitFor(() -> "暂无运行车辆".equals(lastToast()));
		assertEquals(-1, rows(a, R.id.lv_buslist_info));
	}

	@Test
	public void withoutItsStopsOrBusesTheScreenStillWorks() throws Exception {
		login("13900040306");
		BusListInfoActivity a = open("99");
		tap(a, R.id.tv_buslist_info_on_car);
		tap(a, R.id.tv_buslist_station_confirm);
		assertEquals("在何处上车", text(a, R.id.tv_buslist_info_on_car));
		tap(a, R.id.tv_buslist_map);
		assertEquals("1路(火车站-汽车站)", nextStarted(a).getStringExtra("line_name"));
		a.searchLine("035400999999");
		waitFor(() -> "对不起，没有搜索到相关数据！".equals(lastToast()));
	}
}

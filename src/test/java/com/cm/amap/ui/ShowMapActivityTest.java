/*
 * Tests the main map screen: locating the user, drawing station markers, the three query tabs,
 * re-centring after a drag, a fallback when the city code differs, drawing a picked line, and the
 * menus. Each test logs in with its own number; most start the screen with start, while the first
 * builds it with a controller so pause, resume and destruction can be driven and thread use
 * checked.
 */
package com.cm.amap.ui;

import static com.cm.amap.ui.BusScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.cm.common.ui.MineActivityTest;
import com.cm.entity.Lines;
import com.cm.mine.ui.MineCollectActivity;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ShowMapActivityTest extends AppTest {

	@Test
	public void mapLocatesTheUserDrawsEveryStationAndSwitchesTabs() throws Exception {
		login("13900040001");
		// Thread baseline taken before the screen exists.
		long threads = volleyThreads();
		ActivityController<ShowMapActivity> c = Robolectric.buildActivity(ShowMapActivity.class).setup();
		ShowMapActivity a = c.get();
		AMap map = map(a, R.id.map);
		LatLng fix = new LatLng(37.0296, 111.9118);
		// All three must hold in the same pass: position text, 14 bus2 station markers and the
		// camera on the fix.
		waitFor(() -> text(a, R.id.tv_lines_position).equals("在人民广场附近") && markers(map, R.drawable.amap_bus2) == 14
				&& fix.equals(map.getCameraTarget()));

		tap(a, R.id.tv_place_puery);
		assertEquals("查询目的地", text(a, R.id.tv_puery));
		// Each tab shows its own panels, hides the others', and renames the query button.
		assertTrue(visible(a, R.id.ll_place_puery) && visible(a, R.id.ll_pasition_puery) && !visible(a, R.id.ll_lines_puery));
		tap(a, R.id.tv_carlist_puery);
		assertEquals("查询车列表", text(a, R.id.tv_puery));
		assertTrue(visible(a, R.id.ll_carlist_puery) && !visible(a, R.id.ll_pasition_puery) && !visible(a, R.id.ll_place_puery));
		tap(a, R.id.tv_lines_puery);
		assertEquals("查询线路", text(a, R.id.tv_puery));
		assertTrue(visible(a, R.id.ll_lines_puery) && !visible(a, R.id.ll_carlist_puery));
		tap(a, R.id.img_my_collect);
		assertEquals(MineCollectActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		// The screen goes through a pause and resume before being handed to
		// assertOneQueueUntilDestroyed with the baseline.
		c.pause().resume();
		assertOneQueueUntilDestroyed(c, threads);
	}

	@Test
	public void reCentringAfterADragFollowsTheUserAgain() throws Exception {
		login("13900040005");
		ShowMapActivity a = start(ShowMapActivity.class, null);
		AMap map = map(a, R.id.map);
		LatLng fix = new LatLng(37.0296, 111.9118);
		waitFor(() -> fix.equals(map.getCameraTarget()));
		// A move event on the map stands for a user drag before the camera is moved away and
		// zoomed out.
		map.touch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 50, 0));
		map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(36, 111)));
		map.moveCamera(CameraUpdateFactory.zoomTo(5));
		tap(a, R.id.img_my_address);
		// The locate button must restore both the fix as target and zoom 14.
		waitFor(() -> fix.equals(map.getCameraTarget()) && map.getCameraZoom() == 14);
	}

	@Test
	public void aFixInAnotherCityFallsBackToTheCityHall() throws Exception {
		login("13900040002");
		// Set before the screen starts and cleared in finally so no later test sees it.
		System.setProperty("amap.citycode", "0351");
		try {
			ShowMapActivity a = start(ShowMapActivity.class, null);
			AMap map = map(a, R.id.map);
			waitFor(() -> text(a, R.id.tv_lines_position).equals("介休市政府"));
			// The camera goes to the city hall point instead of the fix, with one dingwei3 marker.
			assertEquals(new LatLng(37.026944, 111.916711), map.getCameraTarget());
			assertEquals(1, markers(map, R.drawable.dingwei3));
		} finally {
			System.clearProperty("amap.citycode");
		}
	}

	@Test
	public void aPickedLineIsDrawnWithItsBusesAndOpensItsDetails() throws Exception {
		login("13900040003");
		ShowMapActivity a = start(ShowMapActivity.class, null);
		tap(a, R.id.tv_puery);
		// Querying before a line is picked only shows a toast.
		assertEquals("请输入公交线路", lastToast());
		tap(a, R.id.ll_lines_puery);
		Intent pick = nextStarted(a);
		SelectLinesActivity s = start(SelectLinesActivity.class, pick);
		waitFor(() -> rows(s, R.id.lv_secect_lines) == 6);
		// Row 3 of the six lines is 2路(开发区-北关), whose Lines id is "4".
		tapRow(s, R.id.lv_secect_lines, 3);
		// The picker's result is passed back to the map by hand with code 1001.
		shadowOf(a).receiveResult(pick, 1001, shadowOf(s).getResultIntent());

		AMap map = map(a, R.id.map);
		assertEquals("2路(开发区-北关)", text(a, R.id.tv_lines_line));
		// The line is one polyline of 7 points starting at 37.011,111.919, plus one on_lines
		// marker.
		waitFor(() -> map.getPolylines().size() == 1 && markers(map, R.drawable.on_lines) == 1);
		assertEquals(7, map.getPolylines().get(0).getPoints().size());
		assertEquals(new LatLng(37.011, 111.919), map.getPolylines().get(0).getPoints().get(0));
		tap(a, R.id.tv_puery);
		Intent info = nextStarted(a);
		assertEquals(LinesInfoActivity.class.getName(), info.getComponent().getClassName());
		// With a line picked, the query button opens its details carrying the same Lines.
		assertEquals("4", ((Lines) info.getSerializableExtra("lines")).id);
	}

	@Test
	public void leftMenuAndMyDrawerOpenTheirScreens() throws Exception {
		login("13900040004");
		ShowMapActivity a = start(ShowMapActivity.class, null);
		MineActivityTest.checkMyDrawer(a);
		MineActivityTest.checkLeftMenu(a);
		assertFalse(a.isFinishing());
	}
}

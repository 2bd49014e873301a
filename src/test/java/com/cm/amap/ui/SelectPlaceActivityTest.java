/*
 * Tests the place search screen: typing fetches tips, a tapped tip or confirm returns a name and
 * point with result code 1003, and picks are kept in a history that can be cleared. Later tests
 * carry a destination picked from the main map through route choice to a drawn route, and check a
 * route that changes lines and a destination with no route. type sets the search text and waits
 * for the given tip count; place joins the returned name and point into one string, so a single
 * assertEquals checks that they belong together.
 */
package com.cm.amap.ui;

import static com.cm.amap.ui.BusScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.junit.Test;

public class SelectPlaceActivityTest extends AppTest {

	private static void type(SelectPlaceActivity a, String text, int tips) {
		((EditText) a.findViewById(R.id.et_select_place_list)).setText(text);
		waitFor(() -> rows(a, R.id.lv_select_place_list) == tips);
	}

	private static String place(SelectPlaceActivity a) {
		assertEquals(1003, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		// The point's text comes from the parcelable's toString; the expected strings show
		// latitude first.
		return r.getStringExtra("place") + "@" + r.getParcelableExtra("place_piont");
	}

	@Test
	public void tipsStayPairedWithTheirPointsFromOneQueryToTheNext() throws Exception {
		login("13900040501");
		SelectPlaceActivity a = start(SelectPlaceActivity.class, null);
		assertFalse(visible(a, R.id.lv_select_place_list));
		type(a, "介休", 7);
		// Once tips show, the history panel is hidden.
		assertFalse(visible(a, R.id.ll_select_place_history));
		((EditText) a.findViewById(R.id.et_select_place_list)).setText("体");
		type(a, "体育", 2);
		tapRow(a, R.id.lv_select_place_list, 1);
		assertEquals("体育馆(公交站)@37.0233,111.9263", place(a));
	}

	@Test
	public void picksAreKeptInAHistoryThatCanBeCleared() throws Exception {
		login("13900040502");
		SelectPlaceActivity a = start(SelectPlaceActivity.class, null);
		type(a, "开发区", 2);
		tapRow(a, R.id.lv_select_place_list, 0);
		assertEquals("介休经济开发区管委会@37.0104,111.9195", place(a));
		// Each start opens a new instance under the same login, so all of them share one history.
		SelectPlaceActivity b = start(SelectPlaceActivity.class, null);
		type(b, "东外环", 2);
		tapRow(b, R.id.lv_select_place_list, 1);

		SelectPlaceActivity c = start(SelectPlaceActivity.class, null);
		assertTrue(visible(c, R.id.ll_select_place_history));
		assertEquals(2, rows(c, R.id.lv_select_place_history));
		// Row 1 holds the first pick made, so the history lists newest first.
		tapRow(c, R.id.lv_select_place_history, 1);
		assertEquals("介休经济开发区管委会@37.0104,111.9195", place(c));

		SelectPlaceActivity d = start(SelectPlaceActivity.class, null);
		tap(d, R.id.tv_select_place_delect);
		// 0 rather than -1: the cleared history list keeps an adapter.
		assertEquals(0, rows(d, R.id.lv_select_place_history));
		type(d, "东外环", 2);
		// Confirm without tapping a tip still returns a name together with its point.
		tap(d, R.id.tv_select_place_confirm);
		assertEquals("介休东外环物流园@37.0165,111.9482", place(d));
	}

	@Test
	public void aDestinationFromTheMapListsBusRoutesAndARouteIsDrawn() throws Exception {
		login("13900040503");
		ShowMapActivity m = start(ShowMapActivity.class, null);
		waitFor(() -> text(m, R.id.tv_lines_position).equals("在人民广场附近"));
		// Switches to the destination tab; querying before a place is chosen shows a toast.
		tap(m, R.id.tv_place_puery);
		tap(m, R.id.tv_puery);
		assertEquals("请输入目的地", lastToast());
		tap(m, R.id.ll_place_puery);
		Intent pick = nextStarted(m);
		SelectPlaceActivity s = start(SelectPlaceActivity.class, pick);
		type(s, "管委会", 1);
		tapRow(s, R.id.lv_select_place_list, 0);
		// The picker's result is handed back to the map screen by hand, with the code 1003 it set.
		shadowOf(m).receiveResult(pick, 1003, shadowOf(s).getResultIntent());
		tap(m, R.id.tv_puery);

		ChooseLinesActivity c = start(ChooseLinesActivity.class, nextStarted(m));
		assertEquals("在人民广场附近", text(c, R.id.tv_choose_lines_start));
		assertEquals("介休经济开发区管委会", text(c, R.id.tv_choose_lines_end));
		waitFor(() -> rows(c, R.id.lv_choose_lines) == 1);
		tapRow(c, R.id.lv_choose_lines, 0);
		BusListDetailActivity d = start(BusListDetailActivity.class, nextStarted(c));
		AMap map = map(d, R.id.route_map);
		assertEquals(1, map.getPolylines().size());
		assertEquals(5, map.getPolylines().get(0).getPoints().size());
		assertEquals(1, markers(map, R.drawable.amap_start));
		assertEquals(1, markers(map, R.drawable.amap_end));
	}

	/**
	 * Opens route choice directly with start and end given as latitude then longitude.
	 */
	private static ChooseLinesActivity routes(double lat, double lon, double toLat, double toLon) {
		Intent it = new Intent();
		it.putExtra("fromAndTo", new RouteSearch.FromAndTo(new LatLonPoint(lat, lon), new LatLonPoint(toLat, toLon)));
		return start(ChooseLinesActivity.class, it);
	}

	@Test
	public void withNoLineGoingThereARouteChangesLinesAndAFarPlaceHasNone() throws Exception {
		login("13900040504");
		ChooseLinesActivity a = routes(37.039, 111.913, 37.0165, 111.9482);
		waitFor(() -> rows(a, R.id.lv_choose_lines) > 0);
		// No single line serves this trip, so the one route joins two lines with an arrow.
		assertEquals("2路(北关-开发区) → 3路(西关-东外环)", text(a.findViewById(R.id.lv_choose_lines), 0));
		ChooseLinesActivity b = routes(37.0296, 111.9118, 36.88, 111.96);
		waitFor(() -> "对不起，没有搜索到相关数据！".equals(lastToast()));
		// rows would be -1 without an adapter, so 0 means the search ended with an empty list.
		assertEquals(0, rows(b, R.id.lv_choose_lines));
	}
}

package com.cm.amap.ui;

import static com.cm.amap.ui.BusScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.cm.common.ui.CommonWebviewActivity;
import com.cm.entity.Account;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

public class MineAMapActivityTest extends AppTest {

	@Test
	public void theRideShowsItsStopsTheRiddenPartAndItsScreens() throws Exception {
		Account acc = login("13900040401");
		// Stop names are encoded as UTF-8 because they are Chinese text inside a query string.
		JSONObject data = new JSONObject(get("https://www.transit-app.example/App/confirmLines.shtml?id=" + acc.id
				+ "&token=" + acc.token + "&line_id=1&on_car=" + URLEncoder.encode("市政府", "utf-8") + "&off_car="
				+ URLEncoder.encode("体育馆", "utf-8"))).getJSONObject("data");
		Intent it = new Intent();
		it.putExtra("id", "1");
		it.putExtra("line_name", "1路(火车站-汽车站)");
		it.putExtra("on_station", "市政府");
		it.putExtra("off_station", "体育馆");
		// Stop indexes 2 and 4 match what the line detail screen sends for these two stops.
		it.putExtra("on_dext", 2);
		it.putExtra("off_dext", 4);
		it.putExtra("time", "3");
		it.putExtra("driving", "0");
		it.putExtra("lonlng", data.getString("latlon"));
		it.putExtra("gaode_id", "035400100101");
		it.putExtra("traver_id", data.getString("traver_id"));
		MineAMapActivity a = start(MineAMapActivity.class, it);
		assertEquals("距离市政府还有", text(a, R.id.tv_mine_amap_station));
		assertEquals("3", text(a, R.id.tv_mine_amap_time));
		assertEquals("上车（市政府）", text(a, R.id.tv_mine_amap_on_bus));
		assertEquals("下车（体育馆）", text(a, R.id.tv_mine_amap_off_lines));

		AMap map = map(a, R.id.map);
		// Index 0 is the gray line through all six stops; index 1 has two points.
		waitFor(() -> map.getPolylines().size() == 2);
		assertEquals(Color.GRAY, map.getPolylines().get(0).getColor());
		assertEquals(6, map.getPolylines().get(0).getPoints().size());
		assertEquals(2, map.getPolylines().get(1).getPoints().size());
		// LatLng takes latitude first; the same pair opens the lonlng string asserted in
		// LinesInfoActivityTest, written there longitude first.
		assertEquals(new LatLng(37.0271, 111.9168), map.getPolylines().get(1).getPoints().get(0));
		assertEquals(a.getResources().getColor(R.color.bg_color), map.getMyLocationStyle().getStrokeColor());
		// Zooming out first makes the zoom of 14 after the tap proof that the locate button reset
		// it.
		map.moveCamera(CameraUpdateFactory.zoomTo(5));
		tap(a, R.id.img_mine_amap_address);
		assertTrue(map.getCameraZoom() == 14);

		tap(a, R.id.tv_mine_amap_bus_list);
		BusListActivity buses = start(BusListActivity.class, nextStarted(a));
		waitFor(() -> rows(buses, R.id.lv_bus_list) == 1);

		tap(a, R.id.rl_pasition_lines_info);
		// Baseline taken before the details screen, which is built with a controller so it can be
		// destroyed here.
		long threads = volleyThreads();
		ActivityController<SeelinesInfoActivity> screen = Robolectric.buildActivity(SeelinesInfoActivity.class, nextStarted(a)).setup();
		SeelinesInfoActivity info = screen.get();
		waitFor(() -> rows(info, R.id.lv_see_lines_info) == 6);
		// Opening the details may add at most five threads, and the count must return to the
		// baseline once the screen is destroyed.
		assertTrue(volleyThreads() - threads <= 5);
		ListView lv = (ListView) info.findViewById(R.id.lv_see_lines_info);
		// Rows 2 and 4 are on_dext and off_dext, marked 上 and 下.
		assertEquals("上", ((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.tv_station_title)).getText());
		assertEquals("下", ((TextView) lv.getAdapter().getView(4, null, lv).findViewById(R.id.tv_station_title)).getText());
		screen.pause().stop().destroy();
		waitFor(() -> volleyThreads() == threads);

		tap(a, R.id.tv_mine_amap_exit);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.tv_signout_confirm).performClick();
		Intent end = nextStarted(a);
		assertEquals(CommonWebviewActivity.class.getName(), end.getComponent().getClassName());
		// The web page gets the trip id as bus_id at the end of its URL.
		assertTrue(end.getStringExtra("CommonWebview.link.url").endsWith("bus_id=" + data.getString("traver_id")));
	}

	@Test
	public void anUnknownLineLeavesTheMapAsItIs() throws Exception {
		login("13900040402");
		Intent it = new Intent();
		it.putExtra("gaode_id", "035409900101");
		MineAMapActivity a = start(MineAMapActivity.class, it);
		waitFor(() -> true);
		assertEquals(0, map(a, R.id.map).getPolylines().size());
	}
}

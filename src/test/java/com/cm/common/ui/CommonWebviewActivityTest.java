/*
 * Checks the two ways the web view screen is reached: the trips entry on the home screen, and the
 * confirm button of the sign-out dialog. Each test logs in and seeds one unfinished trip on the
 * server account. It then follows the started intent into CommonWebviewActivity and checks that
 * the loaded URL carries the account's id and token. Finally it fetches that URL to check the page
 * and the server record the visit changed.
 */
package com.cm.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.cm.common.dialog.SignOutDialog;
import com.cm.entity.Account;
import com.zalravan.traver.AppTest;
import com.zalravan.traver.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class CommonWebviewActivityTest extends AppTest {

	/**
	 * Reads the URL that the Robolectric shadow of the screen's web view last loaded, so tests
	 * fetch the page contents themselves with get.
	 */
	private static String shownUrl(CommonWebviewActivity web) {
		return shadowOf((WebView) web.findViewById(R.id.webview_common)).getLastLoadedUrl();
	}

	private static JSONObject seedTrip(Account acc) throws Exception {
		JSONObject trip = new JSONObject().put("id", 7).put("car_type", "1路").put("on_car", "火车站")
				.put("off_car", "人民公园").put("time", "2024-05-01 08:00").put("complete", 0);
		// Setting traver_new to 1 marks a new trip, and opening my trips must reset it to 0, as
		// the first test asserts.
		serverAccount(acc.id).put("traver_new", 1).put("travers", new JSONArray().put(trip));
		return trip;
	}

	@Test
	public void myTripsShowsTheAccountsTrips() throws Exception {
		Account acc = login("13900030101");
		seedTrip(acc);
		MineActivity home = start(MineActivity.class, null);
		home.findViewById(R.id.tv_mine_traver).performClick();
		String url = shownUrl(start(CommonWebviewActivity.class, nextStarted(home)));
		assertEquals("https://www.citytransit.example/rentCart/html/mytrip.html?id=" + acc.id + "&token=" + acc.token,
				url);
		String page = get(url);
		assertTrue(page, page.contains("1路") && page.contains("火车站 → 人民公园") && page.contains("未完成"));
		assertEquals(0, serverAccount(acc.id).getInt("traver_new"));
	}

	@Test
	public void gettingOffOpensTheRidePage() throws Exception {
		Account acc = login("13900030102");
		JSONObject trip = seedTrip(acc);
		MineActivity home = start(MineActivity.class, null);
		// The dialog is built directly with the trip id "7" of the seeded trip, so bus_id=7 must
		// appear in the opened URL.
		SignOutDialog dialog = new SignOutDialog(home, "7", null);
		dialog.show();
		dialog.findViewById(R.id.tv_signout_confirm).performClick();
		String url = shownUrl(start(CommonWebviewActivity.class, nextStarted(home)));
		assertTrue(url, url.endsWith("/rentCart/html/busapr.html?id=" + acc.id + "&token=" + acc.token + "&bus_id=7"));
		String page = get(url);
		assertTrue(page, page.contains("火车站 → 人民公园") && page.contains("已完成"));
		// This reads the object seedTrip returned, so it passes only if the server marked that
		// same trip object complete.
		assertEquals(1, trip.getInt("complete"));
	}
}

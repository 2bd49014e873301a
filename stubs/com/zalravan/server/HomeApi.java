/*
 * Flags, log out and both pages all act on the account found by token. myTrip lists travers newest
 * first and resets traver_new, which BusApi.confirm sets; busApr marks complete the trip whose id
 * matches bus_id; newMessage counts messages whose read is "0". Log out removes the token, so
 * later calls with it get code 1000. The logo is a 96-pixel single-colour JPEG, drawn once and
 * then cached.
 */
package com.zalravan.server;

import com.zalravan.server.AppServer.Req;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Server replacement, home part: the new-trip and unread-message flags, log out, the home page with its
 * logo, the trips page and the ride page (both built from the account's `travers`).
 */
final class HomeApi {

	private static final String INDEX = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
			+ "<meta name=\"viewport\" content=\"width=device-width\"><title>快捷出行</title></head><body>"
			+ "<p><img src=\"logo.jpg\" alt=\"快捷出行\"></p>"
			+ "<p><a href=\"gongjiaochuxing\">公交出行</a></p>"
			+ "<p><a href=\"zuchechuxing\">租车出行</a></p></body></html>";
	private static byte[] logo;

	static void register() {
		AppServer.on("/App/newTraver.shtml", HomeApi::newTraver);
		AppServer.on("/App/newMessage.shtml", HomeApi::newMessage);
		AppServer.on("/App/logOut.shtml", HomeApi::logOut);
		AppServer.on("/edj/index.html", q -> INDEX);
		AppServer.on("/edj/logo.jpg", HomeApi::logo);
		AppServer.on("/rentCart/html/mytrip.html", HomeApi::myTrip);
		AppServer.on("/rentCart/html/busapr.html", HomeApi::busApr);
	}

	private static Object newTraver(Req q) throws Exception {
		JSONObject acc = AppServer.account(q);
		return AppServer.ok(new JSONObject().put("Traver_type", acc.optInt("traver_new")));
	}

	private static Object newMessage(Req q) throws Exception {
		int unread = 0;
		for (Object m : AppServer.iterable(ListsApi.messages(AppServer.account(q)))) {
			if ("0".equals(((JSONObject) m).optString("read"))) {
				unread++;
			}
		}
		return AppServer.ok(new JSONObject().put("read_type", unread));
	}

	private static Object logOut(Req q) throws Exception {
		AppServer.account(q).remove("token");
		return AppServer.ok(null);
	}

	private static synchronized Object logo(Req q) throws Exception {
		if (logo == null) {
			BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0x2E8BEF));
			g.fillRect(0, 0, 96, 96);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "jpg", out);
			logo = out.toByteArray();
		}
		return logo;
	}

	/** The account's trips, newest first; reading them clears the new-trip flag. */
	private static Object myTrip(Req q) throws Exception {
		JSONObject acc = AppServer.account(q);
		JSONArray trips = acc.optJSONArray("travers");
		StringBuilder rows = new StringBuilder();
		for (int i = trips == null ? -1 : trips.length() - 1; i >= 0; i--) {
			rows.append(trip(trips.getJSONObject(i)));
		}
		acc.put("traver_new", 0);
		return page("我的行程", rows.length() == 0 ? "<p>暂无行程</p>" : rows.toString());
	}

	/** The ride page opened on getting off: the trip `bus_id` is over. */
	private static Object busApr(Req q) throws Exception {
		JSONObject acc = AppServer.account(q);
		for (Object o : AppServer.iterable(acc.optJSONArray("travers"))) {
			JSONObject t = (JSONObject) o;
			if (t.optString("id").equals(q.p("bus_id"))) {
				t.put("complete", 1);
				return page("本次乘车", trip(t) + "<p>您已下车，感谢乘坐！</p>");
			}
		}
		return page("本次乘车", "<p>没有找到这次乘车</p>");
	}

	private static String trip(JSONObject t) {
		return "<div class=\"trip\"><h3>" + esc(t.optString("car_type")) + "</h3><p>" + esc(t.optString("on_car"))
				+ " → " + esc(t.optString("off_car")) + "</p><p>" + esc(t.optString("time")) + " "
				+ (t.optInt("complete") == 0 ? "未完成" : "已完成") + "</p></div>";
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
				+ "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

/*
 * Every handler first calls AppServer.account, so a bad token ends the request with code 1000
 * before any lookup, and lines, stations and buses are read from the cached city data on each
 * call. A bus's "at" is the index of the station it stands at, and waiting times are station gaps
 * times stop_minutes: a bus at index 2, a boarding station at index 5 and 3 stop minutes give 9
 * minutes. schedule() steps through the timetable from start_time by the interval, adding the
 * station's offset, and past end_time it rolls over to the next day's first run. Only collect and
 * confirm change state: each appends to a list on the account while holding the account's lock,
 * and confirm also sets traver_new, which HomeApi reads and clears. Line lists give 20 entries a
 * page, counted over the lines that qualify, and an empty result still has code 1, with its own
 * message.
 */
package com.zalravan.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Server replacement: the bus endpoints of the app's server (lines, line details, stations, running buses,
 * nearest bus time, saving a line, confirming a ride), worked out over the city's lines, stations and buses in
 * stubs/data/city.json (the same file the AMap search stand-in reads). Coordinates go out as
 * "lon,lat;lon,lat;..." (the form com.cm.amap.utils.AMapUtil.list reads), station names as "a,b,c".
 */
final class BusApi {

	static void register() {
		AppServer.on("/App/myAllLines.shtml", q -> lines(q, false));
		AppServer.on("/App/getLinesBusList.shtml", q -> lines(q, true));
		AppServer.on("/App/linesInfo.shtml", BusApi::linesInfo);
		AppServer.on("/App/getRecentTime.shtml", BusApi::recentTime);
		AppServer.on("/App/collectLines.shtml", BusApi::collect);
		AppServer.on("/App/confirmLines.shtml", BusApi::confirm);
		AppServer.on("/App/busLinesStation.shtml", BusApi::stations);
		AppServer.on("/App/getLinesLatlon.shtml", BusApi::linesLatlon);
		AppServer.on("/App/allLinesLatlon.shtml", BusApi::allLatlon);
		AppServer.on("/App/getMyAllBusList.shtml", q -> buses(q, q.p("lines_id"), null, null));
		AppServer.on("/App/searchBusList.shtml", q -> buses(q, q.p("line_id"), q.p("on_station"), q.p("off_station")));
	}

	/** All lines (or only those with buses running), 20 a page. */
	private static Object lines(AppServer.Req q, boolean running) throws Exception {
		AppServer.account(q);
		int page = q.p("page") == null ? 1 : Integer.parseInt(q.p("page"));
		JSONArray all = city().getJSONArray("lines"), out = new JSONArray();
		int n = 0;
		for (Object o : AppServer.iterable(all)) {
			JSONObject l = (JSONObject) o;
			if ((!running || !buses(l).isEmpty()) && n++ / 20 == page - 1) {
				out.put(new JSONObject().put("id", l.getString("id")).put("gaode_id", l.getString("gaode_id"))
						.put("lines_name", l.getString("lines_name")));
			}
		}
		return list(out, "暂无线路");
	}

	private static Object linesInfo(AppServer.Req q) throws Exception {
		AppServer.account(q);
		JSONObject l = line(q.p("lines_id"));
		if (l == null) {
			return AppServer.fail("线路不存在");
		}
		StringBuilder at = new StringBuilder();
		for (JSONObject b : buses(l)) {
			at.append(at.length() == 0 ? "" : ",").append(b.getInt("at") + 1);
		}
		int next = (minuteOfDay() + schedule(l, 0)) % 1440;
		return AppServer.ok(new JSONObject().put("id", l.getString("id")).put("lines_name", l.getString("lines_name"))
				.put("start_time", l.getString("start_time")).put("end_time", l.getString("end_time"))
				.put("interval_time", l.getInt("interval") + "分钟").put("price", l.getString("price"))
				.put("on_time", String.format("%02d:%02d", next / 60, next % 60))
				.put("other_line_id", l.getString("other_line_id")).put("station", at.toString())
				.put("gaode_id", l.getString("gaode_id")).put("station_name", names(l, 0, -1))
				.put("other_gaode_id", line(l.getString("other_line_id")).getString("gaode_id")));
	}

	/** Minutes until the next bus reaches the boarding station. */
	private static Object recentTime(AppServer.Req q) throws Exception {
		AppServer.account(q);
		JSONObject l = line(q.p("line_id"));
		int on = index(l, q.p("on_car"));
		if (on < 0) {
			return AppServer.fail("站点不存在");
		}
		int best = schedule(l, on);
		for (JSONObject b : buses(l)) {
			if (b.getInt("at") <= on) {
				best = Math.min(best, (on - b.getInt("at")) * stop());
			}
		}
		return AppServer.ok(new JSONObject().put("time", String.valueOf(best)));
	}

	private static Object collect(AppServer.Req q) throws Exception {
		JSONObject acc = AppServer.account(q);
		JSONObject l = line(q.p("line_id"));
		if (l == null) {
			return AppServer.fail("线路不存在");
		}
		synchronized (acc) {
			JSONArray collects = AppServer.list(acc, "collects");
			for (Object o : AppServer.iterable(collects)) {
				if (l.getString("id").equals(((JSONObject) o).optString("line_id"))) {
					return AppServer.ok(null);
				}
			}
			collects.put(new JSONObject().put("id", AppServer.nextId()).put("line", l.getString("lines_name"))
					.put("line_id", l.getString("id")));
		}
		return AppServer.ok(null);
	}

	/** Starts a ride: adds a trip to the account and answers the ridden stations' points. */
	private static Object confirm(AppServer.Req q) throws Exception {
		JSONObject acc = AppServer.account(q);
		JSONObject l = line(q.p("line_id"));
		int on = index(l, q.p("on_car")), off = index(l, q.p("off_car"));
		if (on < 0 || off < 0) {
			return AppServer.fail("站点不存在");
		}
		if (off <= on) {
			return AppServer.fail("下车站须在上车站之后");
		}
		String latlon = points(l, on, off);
		int id = AppServer.nextId();
		synchronized (acc) {
			AppServer.list(acc, "travers").put(new JSONObject().put("id", id).put("car_type", l.getString("lines_name"))
					.put("on_car", q.p("on_car")).put("off_car", q.p("off_car"))
					.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).put("complete", 0)
					.put("line_id", l.getString("id")).put("gaode_id", l.getString("gaode_id")).put("latlon", latlon));
			acc.put("traver_new", 1);
		}
		return AppServer.ok(new JSONObject().put("latlon", latlon).put("traver_id", String.valueOf(id)));
	}

	private static Object stations(AppServer.Req q) throws Exception {
		AppServer.account(q);
		JSONObject l = line(q.p("lines_id"));
		if (l == null) {
			return AppServer.fail("线路不存在");
		}
		return AppServer.ok(new JSONObject().put("station_latlon", points(l, 0, -1)).put("station_name", names(l, 0, -1)));
	}

	/** A line's stations and where its buses are now. */
	private static Object linesLatlon(AppServer.Req q) throws Exception {
		AppServer.account(q);
		JSONObject l = line(q.p("lines_id"));
		if (l == null) {
			return AppServer.fail("线路不存在");
		}
		StringBuilder on = new StringBuilder();
		for (JSONObject b : buses(l)) {
			on.append(on.length() == 0 ? "" : ";").append(point(station(l, b.getInt("at"))));
		}
		return AppServer.ok(new JSONObject().put("station_latlon", points(l, 0, -1)).put("station_name", names(l, 0, -1))
				.put("onlines_latlon", on.toString()));
	}

	/** Every station of the city once. */
	private static Object allLatlon(AppServer.Req q) throws Exception {
		AppServer.account(q);
		StringBuilder p = new StringBuilder(), n = new StringBuilder();
		JSONObject all = city().getJSONObject("stations");
		for (java.util.Iterator<String> it = all.keys(); it.hasNext();) {
			String name = it.next();
			p.append(p.length() == 0 ? "" : ";").append(point(name));
			n.append(n.length() == 0 ? "" : ",").append(name);
		}
		return AppServer.ok(new JSONObject().put("station_latlon", p.toString()).put("station_name", n.toString()));
	}

	/**
	 * Buses of a line: all of them (counted to the terminus), or, with stations given, those that have not yet
	 * passed the boarding station (counted to it).
	 */
	private static Object buses(AppServer.Req q, String lineId, String onName, String offName) throws Exception {
		AppServer.account(q);
		JSONObject l = line(lineId);
		if (l == null) {
			return AppServer.fail("线路不存在");
		}
		int last = l.getJSONArray("stations").length() - 1, ref = last;
		if (onName != null || offName != null) {
			ref = index(l, onName);
			int off = index(l, offName);
			if (ref < 0 || off < 0) {
				return AppServer.fail("站点不存在");
			}
			if (off <= ref) {
				ref = -1;
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject b : buses(l)) {
			int at = b.getInt("at");
			if (at <= ref) {
				out.put(new JSONObject().put("lines_name", l.getString("lines_name")).put("bus_number", b.getString("bus_number"))
						.put("station", station(l, at)).put("number", String.valueOf(ref - at))
						.put("time", String.valueOf((ref - at) * stop())).put("lines_id", l.getString("gaode_id")));
			}
		}
		return list(out, "暂无行驶中车辆");
	}

	private static JSONObject list(JSONArray a, String emptyMsg) throws Exception {
		return a.length() > 0 ? AppServer.ok(a) : new JSONObject().put("code", 1).put("msg", emptyMsg).put("data", a);
	}

	private static JSONObject city() {
		return AppServer.data("city");
	}

	private static int stop() throws Exception {
		return city().getInt("stop_minutes");
	}

	private static JSONObject line(String id) throws Exception {
		for (Object o : AppServer.iterable(city().getJSONArray("lines"))) {
			if (((JSONObject) o).getString("id").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static List<JSONObject> buses(JSONObject line) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (Object o : AppServer.iterable(city().getJSONArray("buses"))) {
			if (((JSONObject) o).getString("line_id").equals(line.getString("id"))) {
				out.add((JSONObject) o);
			}
		}
		return out;
	}

	private static String station(JSONObject line, int i) throws Exception {
		return line.getJSONArray("stations").getString(i);
	}

	private static int index(JSONObject line, String name) throws Exception {
		JSONArray s = line == null ? new JSONArray() : line.getJSONArray("stations");
		for (int i = 0; i < s.length(); i++) {
			if (s.getString(i).equals(name)) {
				return i;
			}
		}
		return -1;
	}

	private static String point(String station) throws Exception {
		JSONArray p = city().getJSONObject("stations").getJSONArray(station);
		return p.getDouble(0) + "," + p.getDouble(1);
	}

	/** Points of stations from..to (to -1: the last). */
	private static String points(JSONObject line, int from, int to) throws Exception {
		StringBuilder b = new StringBuilder();
		int end = to < 0 ? line.getJSONArray("stations").length() - 1 : to;
		for (int i = from; i <= end; i++) {
			b.append(i == from ? "" : ";").append(point(station(line, i)));
		}
		return b.toString();
	}

	private static String names(JSONObject line, int from, int to) throws Exception {
		StringBuilder b = new StringBuilder();
		int end = to < 0 ? line.getJSONArray("stations").length() - 1 : to;
		for (int i = from; i <= end; i++) {
			b.append(i == from ? "" : ",").append(station(line, i));
		}
		return b.toString();
	}

	private static int minuteOfDay() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	private static int minutes(String hhmm) {
		return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
	}

	/** Minutes until the timetable next brings a bus to station i (the first run tomorrow after the last one). */
	private static int schedule(JSONObject line, int i) throws Exception {
		int now = minuteOfDay(), start = minutes(line.getString("start_time")), end = minutes(line.getString("end_time"));
		int offset = i * stop();
		for (int t = start; t <= end; t += line.getInt("interval")) {
			if (t + offset >= now) {
				return t + offset - now;
			}
		}
		return 1440 - now + start + offset;
	}
}

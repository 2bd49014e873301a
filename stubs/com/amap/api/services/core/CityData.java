package com.amap.api.services.core;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.help.Tip;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Part of the AMap search stand-in (no AMap class): what AMap's search servers know about the app's city, read
 * from stubs/data/city.json (the data the server replacement serves too): bus lines with their stations in
 * order, and places.
 */
public final class CityData {
	private static JSONObject data;

	private CityData() {
	}

	private static synchronized JSONObject data() {
		if (data == null) {
			try (InputStream in = CityData.class.getResourceAsStream("/data/city.json")) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				data = new JSONObject(out.toString("UTF-8"));
			} catch (Exception e) {
				throw new IllegalStateException("city.json", e);
			}
		}
		return data;
	}

	/** True for the city's code or name. */
	public static boolean isCity(String city) {
		return city != null && (city.equals(data().optString("city_code")) || data().optString("city_name").startsWith(city));
	}

	public static int stopMinutes() {
		return data().optInt("stop_minutes");
	}

	public static List<BusLineItem> lines() {
		List<BusLineItem> out = new ArrayList<>();
		try {
			JSONObject stations = data().getJSONObject("stations");
			JSONArray lines = data().getJSONArray("lines");
			for (int i = 0; i < lines.length(); i++) {
				JSONObject l = lines.getJSONObject(i);
				List<BusStationItem> items = new ArrayList<>();
				JSONArray names = l.getJSONArray("stations");
				for (int j = 0; j < names.length(); j++) {
					JSONArray p = stations.getJSONArray(names.getString(j));
					items.add(new BusStationItem(names.getString(j), p.getDouble(1), p.getDouble(0)));
				}
				out.add(new BusLineItem(l.getString("gaode_id"), l.getString("lines_name"), items));
			}
		} catch (Exception e) {
			throw new IllegalStateException("city.json", e);
		}
		return out;
	}

	/** The city's places, then its bus stations (as "name(公交站)"). */
	public static List<Tip> places() {
		List<Tip> out = new ArrayList<>();
		try {
			JSONArray places = data().getJSONArray("places");
			for (int i = 0; i < places.length(); i++) {
				JSONObject p = places.getJSONObject(i);
				out.add(new Tip(p.getString("name"), new LatLonPoint(p.getDouble("lat"), p.getDouble("lon"))));
			}
			JSONObject stations = data().getJSONObject("stations");
			for (Iterator<String> it = stations.keys(); it.hasNext();) {
				String name = it.next();
				JSONArray p = stations.getJSONArray(name);
				out.add(new Tip(name + "(公交站)", new LatLonPoint(p.getDouble(1), p.getDouble(0))));
			}
		} catch (Exception e) {
			throw new IllegalStateException("city.json", e);
		}
		return out;
	}

	/** Metres between two points (great circle). */
	public static double distance(LatLonPoint a, LatLonPoint b) {
		double la1 = Math.toRadians(a.getLatitude()), la2 = Math.toRadians(b.getLatitude());
		double dLa = la2 - la1, dLo = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}

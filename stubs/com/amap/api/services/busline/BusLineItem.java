package com.amap.api.services.busline;

import com.amap.api.services.core.LatLonPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for AMap's bus line (com.amap.api.services.busline.BusLineItem): its id, name and stations in order. */
public class BusLineItem implements Serializable {
	private final String id;
	private final String name;
	private final ArrayList<BusStationItem> stations;

	public BusLineItem(String id, String name, List<BusStationItem> stations) {
		this.id = id;
		this.name = name;
		this.stations = new ArrayList<>(stations);
	}

	public String getBusLineId() {
		return id;
	}

	public String getBusLineName() {
		return name;
	}

	public List<BusStationItem> getBusStations() {
		return stations;
	}

	/** The path the buses drive: through the stations in order. */
	public List<LatLonPoint> getDirectionsCoordinates() {
		List<LatLonPoint> out = new ArrayList<>();
		for (BusStationItem s : stations) {
			out.add(s.getLatLonPoint());
		}
		return out;
	}
}

package com.amap.api.services.route;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/** Stand-in for AMap's ridden part of a line in a route (com.amap.api.services.route.RouteBusLineItem). */
public class RouteBusLineItem extends BusLineItem {

	/** The part of the line from station i to station j. */
	RouteBusLineItem(BusLineItem line, int i, int j) {
		super(line.getBusLineId(), line.getBusLineName(), line.getBusStations().subList(i, j + 1));
	}

	public BusStationItem getDepartureBusStation() {
		return getBusStations().get(0);
	}

	public BusStationItem getArrivalBusStation() {
		return getBusStations().get(getBusStations().size() - 1);
	}

	public int getPassStationNum() {
		return getBusStations().size() - 1;
	}

	public List<LatLonPoint> getPolyline() {
		return getDirectionsCoordinates();
	}
}

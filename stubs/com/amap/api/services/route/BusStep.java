package com.amap.api.services.route;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/** Stand-in for one ride of a bus route (com.amap.api.services.route.BusStep). */
public class BusStep implements Serializable {
	private final RouteBusLineItem line;

	BusStep(RouteBusLineItem line) {
		this.line = line;
	}

	public List<RouteBusLineItem> getBusLines() {
		return Collections.singletonList(line);
	}
}

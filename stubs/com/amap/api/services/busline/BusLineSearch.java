package com.amap.api.services.busline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.CityData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's bus line search (com.amap.api.services.busline.BusLineSearch), a server: searches the
 * city's lines (CityData) by AMap line id (ids are unique, so any city) or by a name fragment within the query's
 * city, a page at a time, and answers on the main thread. An empty query answers the invalid-parameter code.
 */
public class BusLineSearch {
	public interface OnBusLineSearchListener {
		void onBusLineSearched(BusLineResult result, int rCode);
	}

	private final BusLineQuery query;
	private OnBusLineSearchListener listener;

	public BusLineSearch(Context context, BusLineQuery query) {
		this.query = query;
	}

	public void setOnBusLineSearchListener(OnBusLineSearchListener listener) {
		this.listener = listener;
	}

	public void searchBusLineAsyn() {
		new Handler(Looper.getMainLooper()).post(() -> {
			String q = query.getQueryString();
			if (q == null || q.isEmpty()) {
				listener.onBusLineSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
				return;
			}
			List<BusLineItem> found = new ArrayList<>();
			for (BusLineItem l : CityData.lines()) {
				if (query.getCategory() == BusLineQuery.SearchType.BY_LINE_ID ? l.getBusLineId().equals(q)
						: CityData.isCity(query.getCity()) && l.getBusLineName().contains(q)) {
					found.add(l);
				}
			}
			int size = query.getPageSize(), from = Math.min(found.size(), query.getPageNumber() * size);
			listener.onBusLineSearched(new BusLineResult(query, (found.size() + size - 1) / size,
					new ArrayList<>(found.subList(from, Math.min(found.size(), from + size)))), AMapException.CODE_AMAP_SUCCESS);
		});
	}
}

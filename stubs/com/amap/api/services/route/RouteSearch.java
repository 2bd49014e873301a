package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.CityData;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's route search (com.amap.api.services.route.RouteSearch), a server; bus routes only. Routes
 * are worked out over the city's lines (CityData): walk at most 1 km to a station and from one, ride one line,
 * or, when no line goes straight there, two lines changing at a station they share. Each line (or pair) gives
 * its quickest way; up to 5 routes, quickest first, answered on the main thread. Walking is 1.2 m/s, a stop
 * takes the data's stop minutes, a change 5 minutes. A missing point answers the invalid-parameter code.
 */
public class RouteSearch {
	public static final int BusDefault = 0;
	private static final double WALK = 1000, SPEED = 1.2;

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);
	}

	public static class FromAndTo implements Parcelable {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		public LatLonPoint getFrom() {
			return from;
		}

		public LatLonPoint getTo() {
			return to;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeParcelable(from, flags);
			dest.writeParcelable(to, flags);
		}

		public static final Creator<FromAndTo> CREATOR = new Creator<FromAndTo>() {
			@Override
			public FromAndTo createFromParcel(Parcel in) {
				return new FromAndTo(in.readParcelable(LatLonPoint.class.getClassLoader()),
						in.readParcelable(LatLonPoint.class.getClassLoader()));
			}

			@Override
			public FromAndTo[] newArray(int size) {
				return new FromAndTo[size];
			}
		};
	}

	public static class BusRouteQuery {
		final FromAndTo fromAndTo;

		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
		}
	}

	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateBusRouteAsyn(BusRouteQuery query) {
		new Handler(Looper.getMainLooper()).post(() -> {
			FromAndTo ft = query.fromAndTo;
			if (ft == null || ft.getFrom() == null || ft.getTo() == null) {
				listener.onBusRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
				return;
			}
			List<BusLineItem> lines = CityData.lines();
			List<BusPath> paths = new ArrayList<>();
			for (BusLineItem a : lines) {
				add(paths, quickest(ft, a, null));
			}
			boolean direct = !paths.isEmpty();
			for (int i = 0; !direct && i < lines.size() * lines.size(); i++) {
				if (i / lines.size() != i % lines.size()) {
					add(paths, quickest(ft, lines.get(i / lines.size()), lines.get(i % lines.size())));
				}
			}
			paths.sort((p, q) -> Long.compare(p.getDuration(), q.getDuration()));
			listener.onBusRouteSearched(new BusRouteResult(ft.getFrom(), ft.getTo(),
					new ArrayList<>(paths.subList(0, Math.min(5, paths.size())))), AMapException.CODE_AMAP_SUCCESS);
		});
	}

	private static void add(List<BusPath> paths, BusPath p) {
		if (p != null) {
			paths.add(p);
		}
	}

	/** The quickest way riding line a (then b, changing where they share a station), or null. */
	private static BusPath quickest(FromAndTo ft, BusLineItem a, BusLineItem b) {
		List<BusStationItem> sa = a.getBusStations();
		BusPath best = null;
		for (int i = 0; i < sa.size(); i++) {
			double walkFrom = CityData.distance(ft.getFrom(), sa.get(i).getLatLonPoint());
			for (int k = i + 1; walkFrom <= WALK && k < sa.size(); k++) {
				if (b == null) {
					best = better(best, ft, walkFrom, new RouteBusLineItem(a, i, k));
					continue;
				}
				List<BusStationItem> sb = b.getBusStations();
				for (int m = 0; m < sb.size(); m++) {
					for (int j = m + 1; sb.get(m).getBusStationName().equals(sa.get(k).getBusStationName()) && j < sb.size(); j++) {
						best = better(best, ft, walkFrom, new RouteBusLineItem(a, i, k), new RouteBusLineItem(b, m, j));
					}
				}
			}
		}
		return best;
	}

	private static BusPath better(BusPath best, FromAndTo ft, double walkFrom, RouteBusLineItem... rides) {
		RouteBusLineItem last = rides[rides.length - 1];
		double walk = walkFrom + CityData.distance(last.getArrivalBusStation().getLatLonPoint(), ft.getTo());
		if (walk - walkFrom > WALK) {
			return best;
		}
		double bus = 0, seconds = walk / SPEED + (rides.length - 1) * 300;
		List<BusStep> steps = new ArrayList<>();
		for (RouteBusLineItem r : rides) {
			List<LatLonPoint> p = r.getPolyline();
			for (int i = 1; i < p.size(); i++) {
				bus += CityData.distance(p.get(i - 1), p.get(i));
			}
			seconds += r.getPassStationNum() * CityData.stopMinutes() * 60;
			steps.add(new BusStep(r));
		}
		BusPath path = new BusPath(steps, (float) walk, (float) bus, (long) seconds);
		return best == null || path.getDuration() < best.getDuration() ? path : best;
	}
}

package com.cm.amap.ui;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.cm.dialog.loopview.LoopView;

/** What a user does on the bus screens (taps, typing, the station wheel) and what the map shows. */
final class BusScreens {

	private BusScreens() {
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int rows(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
	}

	/** The route names of row i of a route list. */
	static String text(View list, int i) {
		ListView lv = (ListView) list;
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(com.zalravan.traver.R.id.tv_route_lines)).getText().toString();
	}

	/** Taps row i of a list. */
	static void tapRow(Activity a, int listId, int i) {
		ListView lv = (ListView) a.findViewById(listId);
		shadowOf(getMainLooper()).idle();
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		shadowOf(getMainLooper()).idle();
	}

	/** Drags the wheel by some rows (positive: to later items) with a finger. */
	static void spin(Activity a, int wheelId, int rows) {
		LoopView wheel = (LoopView) a.findViewById(wheelId);
		wheel.measure(0, 0);
		float item = wheel.getMeasuredHeight() / 5f, y = 400;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y - rows * item / 2, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, y - rows * item, 0));
	}

	static AMap map(Activity a, int id) {
		return ((MapView) a.findViewById(id)).getMap();
	}

	/** Markers drawn with this drawable. */
	static int markers(AMap map, int drawable) {
		int n = 0;
		for (Marker m : map.getMapScreenMarkers()) {
			n += m.getIcon().resId == drawable ? 1 : 0;
		}
		return n;
	}

	static boolean visible(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}
}

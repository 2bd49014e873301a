package com.cm.mine.ui;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/** Finger gestures on the app's lists, and what a list shows. */
final class ListGestures {

	private ListGestures() {
	}

	/** Data rows on screen (header and footer left out). */
	static int rows(ListView lv) {
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The laid-out view of data row i (0-based), or null when it is off screen. */
	static View row(ListView lv, int i) {
		shadowOf(getMainLooper()).idle();
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	/** Taps data row i, as the list reports it (position counts the header). */
	static void tap(ListView lv, int i) {
		int position = i + lv.getHeaderViewsCount();
		lv.performItemClick(row(lv, i), position, position);
	}

	/** Drags the list down until its top shows, then pulls further down and lets go. */
	static void pullDown(ListView lv) {
		for (int i = 0; i < 20 && lv.getFirstVisiblePosition() > 0; i++) {
			drag(lv, 40, 380);
		}
		drag(lv, 20, 420);
	}

	/** Drags the list up until its end shows, then pushes further up. */
	static void pushUpAtEnd(ListView lv) {
		for (int i = 0; i < 20 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
			drag(lv, 380, 40);
		}
		drag(lv, 300, 100);
	}

	/** A finger drag that holds still before letting go (no fling). */
	private static void drag(View v, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, MotionEvent.ACTION_MOVE, 50,
					fromY + (toY - fromY) * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, 50, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 710, MotionEvent.ACTION_UP, 50, toY, 0));
	}
}

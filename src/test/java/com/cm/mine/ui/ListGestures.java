package com.cm.mine.ui;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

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

	/** Pulls the list down from its top and lets go. */
	static void pullDown(ListView lv) {
		drag(lv, 20, 420);
	}

	/** Scrolls to the end of the list and pushes further up. */
	static void pushUpAtEnd(ListView lv) {
		lv.setSelection(lv.getCount() - 1);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
		System.out.println("DBG h=" + lv.getHeight() + " last=" + lv.getLastVisiblePosition() + " count=" + lv.getCount() + " children=" + lv.getChildCount());
		drag(lv, 300, 100);
	}

	private static void drag(View v, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 40, MotionEvent.ACTION_MOVE, 50,
					fromY + (toY - fromY) * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, toY, 0));
		shadowOf(getMainLooper()).idle();
	}
}

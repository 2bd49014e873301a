/*
 * Lets the drawer intercept a gesture only when its down event lands on the handle and on none of
 * the registered touchable views. The choice made at ACTION_DOWN is held in passOn for the rest of
 * the gesture.
 */
package com.cm.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * 只能从手柄拖动的抽屉，设置多个可点击区域
 */
public class MySlidingDrawer extends SlidingDrawer {

	private int handleId;
	private int[] touchableIds = new int[0];
	// 本次按下不归抽屉处理
	private boolean passOn;

	public MySlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandleId(int handleId) {
		this.handleId = handleId;
	}

	public void setTouchableIds(int[] touchableIds) {
		this.touchableIds = touchableIds;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// With handleId 0 the handle test is skipped, so only a hit on a touchable view passes
			// the gesture on.
			passOn = handleId != 0 && !isHit(handleId, event);
			for (int id : touchableIds) {
				passOn |= isHit(id, event);
			}
		}
		return !passOn && super.onInterceptTouchEvent(event);
	}

	private boolean isHit(int id, MotionEvent event) {
		View v = findViewById(id);
		if (v == null || !v.isShown()) {
			return false;
		}
		int[] self = new int[2];
		int[] at = new int[2];
		getLocationOnScreen(self);
		v.getLocationOnScreen(at);
		// This shifts the touch into the child's frame; for example, with the drawer at screen x
		// 0, the child at 40 and the touch at 50, the result is x 10.
		float x = event.getX() + self[0] - at[0];
		float y = event.getY() + self[1] - at[1];
		return x >= 0 && y >= 0 && x < v.getWidth() && y < v.getHeight();
	}
}

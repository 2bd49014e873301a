/*
 * Draws a five-row wheel around the selected index: onDraw paints the neighbours of selected
 * shifted by the live drag offset, onTouchEvent turns a drag into that offset and, on release,
 * into a whole-row step, and select normalises the new index, clears the offset and reports it. In
 * loop mode indexes wrap past either end; after setNotLoop they clamp to the list.
 */
package com.cm.dialog.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：上下拖动选择一项，松手后停在最近的一项并通过OnItemSelectedListener回调其下标；
 * setInitPosition也会回调，所以不滚动直接确定即为当前显示的那一项
 */
public class LoopView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private List<String> items = new ArrayList<String>();
	private OnItemSelectedListener listener;
	private boolean loop = true;
	/**
	 * setItems resets this to 0 without calling the listener; select keeps it inside the list.
	 */
	private int selected;
	private float downY;
	private float offset;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float itemHeight;

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		// Row height is 2.2 times the text size, e.g. 16 sp at scaled density 2 gives 32 px text
		// and 70.4 px rows.
		itemHeight = paint.getTextSize() * 2.2f;
	}

	public void setListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	public void setItems(List<String> items) {
		this.items = items;
		selected = 0;
		invalidate();
	}

	/**
	 * 字号，单位sp
	 */
	public void setTextSize(float size) {
		paint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
		itemHeight = paint.getTextSize() * 2.2f;
		// The measured height depends on itemHeight, so layout is requested again.
		requestLayout();
	}

	public void setNotLoop() {
		loop = false;
	}

	public void setInitPosition(int position) {
		select(position);
	}

	private void select(int position) {
		if (items.size() == 0) {
			return;
		}
		// With 10 items, loop mode maps -1 to 9 and 12 to 2; clamping maps them to 0 and 9.
		selected = loop ? (position % items.size() + items.size()) % items.size()
				: Math.max(0, Math.min(items.size() - 1, position));
		offset = 0;
		invalidate();
		if (listener != null) {
			listener.onItemSelected(selected);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height fits exactly five rows; the width is whatever the parent offers.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (itemHeight * VISIBLE_ITEMS));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset = event.getY() - downY;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Dragging down moves to earlier items: with 100 px rows, a 260 px drag down rounds to
			// 3 rows, so index 7 becomes 4.
			select(selected - Math.round((event.getY() - downY) / itemHeight));
			break;
		default:
			break;
		}
		// Returning true for every event keeps the MOVE and UP events of the gesture coming to
		// this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f;
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = selected + i;
			if (loop && items.size() > 0) {
				index = (index % items.size() + items.size()) % items.size();
			} else if (index < 0 || index >= items.size()) {
				continue;
			}
			// Only the middle row is black.
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Adding a third of the text size to the row centre places the baseline so the text
			// sits roughly centred on its row.
			canvas.drawText(items.get(index), getWidth() / 2f, center + i * itemHeight + offset + paint.getTextSize() / 3, paint);
		}
	}
}

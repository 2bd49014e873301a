/*
 * Draws a fixed 200 by 200 pixel black rounded rectangle with a gray shadow offset down and right
 * behind this linear layout's children, using a software layer so the paint's shadow layer is
 * rendered.
 */
package com.cm.selfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 自定义阴影View
 */
public class CustomShadowView extends LinearLayout {

	private Paint mPaint;

	public CustomShadowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		// 设置画笔为黑色
		mPaint.setColor(Color.BLACK);
		// 使用软件绘制，否则阴影不会生效
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// 布局容器默认不绘制自身，需打开绘制，否则onDraw不会执行
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A view group draws itself in onDraw before dispatchDraw draws its children, so the
		// rectangle sits beneath any child views.
		super.onDraw(canvas);
		// 设置阴影半径、偏移和颜色
		mPaint.setShadowLayer(10f, 15.0f, 15.0f, Color.GRAY);
		// 矩形左边界
		int x = 0;
		// 矩形上边界
		int y = 0;
		RectF circleRectF = new RectF(x, y, 200, 200);
		// 绘制圆角矩形
		canvas.drawRoundRect(circleRectF, 75, 75, mPaint);
	}

}

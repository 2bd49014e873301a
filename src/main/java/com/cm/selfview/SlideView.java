/*
 * Adds nothing to LinearLayout. With only a Context constructor, it can be built in code but not
 * inflated from XML.
 */
package com.cm.selfview;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 可侧滑的列表行
 */
public class SlideView extends LinearLayout {

	public SlideView(Context context) {
		super(context);
	}
}

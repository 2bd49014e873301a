/*
 * Sets letter spacing to 0.2 em after the superclass has read the attributes, so a letterSpacing
 * given in XML is overridden.
 */
package com.cm.selfview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 加大字间距的TextView
 */
public class ShangshabanChangeTextSpaceView extends TextView {

	public ShangshabanChangeTextSpaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLetterSpacing(0.2f);
	}
}

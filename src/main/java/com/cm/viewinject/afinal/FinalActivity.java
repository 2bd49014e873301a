/*
 * Only setContentView(int) triggers injection, and fields declared from this class upward are
 * skipped.
 */
package com.cm.viewinject.afinal;

import android.app.Activity;

/**
 * setContentView 之后立即注入 @ViewInject 控件
 */
public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		AnnotationUtils.initInjectedView(this, FinalActivity.class);
	}
}

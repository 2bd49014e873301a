/*
 * Base for the app's dialogs: constructors without a theme argument apply BaseDialogTheme, and
 * onCreate removes the title bar before calling the subclass hook that installs the layout.
 */
package com.cm.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.zalravan.traver.R;

public abstract class BaseDialog extends Dialog {
	protected Context context;
	public BaseDialog(Context context) {
		this(context, R.style.BaseDialogTheme);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
	public BaseDialog(Context context, String name) {
		this(context, R.style.BaseDialogTheme);
	}
	protected abstract void setCustomView();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setCustomView sets the content, because window features cannot be
		// requested once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCustomView();
	}
	
	public interface OnFinishedListener{
		public void onFinish(String needMsg);
	}
}

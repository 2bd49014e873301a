/*
 * Logout confirmation. Cancel only closes the dialog. Confirm clears every entry in the private
 * "account" preferences file, starts MainActivity with a from_type extra of "1", then dismisses.
 */
package com.cm.common.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.campusmedia.ui.MainActivity;
import com.zalravan.traver.R;

public class LogOutDialog extends BaseDialog{
	private TextView tv_logout_cancel,tv_logout_confirm;
	Context context;

	public LogOutDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void setCustomView() {
		setContentView(R.layout.dialog_logout);
		tv_logout_cancel = (TextView) findViewById(R.id.tv_logout_cancel);
		tv_logout_confirm = (TextView) findViewById(R.id.tv_logout_confirm);
		tv_logout_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_logout_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				SharedPreferences.Editor editor = context.getSharedPreferences("account", Context.MODE_PRIVATE).edit();
	            editor.clear();
	            // commit writes synchronously, so the preferences are already empty on disk before
	            // MainActivity is launched.
	            editor.commit();

				Intent it = new Intent(context, MainActivity.class);
				it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// CLEAR_TOP finishes any activities above an existing MainActivity in the task, so
				// the user lands back on it.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				it.putExtra("from_type", "1");
				context.startActivity(it);
				dismiss();
			}
		});
	}
}

/*
 * Confirmation dialog tied to an id. Cancel closes it. Confirm opens CommonWebviewActivity on a
 * backend page whose query carries the logged-in user's id and token from CommonCache plus the
 * stored id as bus_id, then dismisses.
 */
package com.cm.common.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cm.common.ui.CommonWebviewActivity;
import com.cn.brisarex.cache.CommonCache;
import com.zalravan.traver.R;

public class SignOutDialog extends BaseDialog{
	private TextView tv_signout_cancel,tv_signout_confirm;
	private BaseDialog.OnFinishedListener finishedListener;
	String id;
	Context context;

	public SignOutDialog(Context context, String id, OnFinishedListener onFinishedListener) {
		super(context);
		this.finishedListener = onFinishedListener;
		this.id = id;
		this.context = context;
	}

	@Override
	protected void setCustomView() {
		setContentView(R.layout.dialog_sign_out);
		tv_signout_cancel = (TextView) findViewById(R.id.tv_signout_cancel);
		tv_signout_confirm = (TextView) findViewById(R.id.tv_signout_confirm);
		tv_signout_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_signout_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, CommonWebviewActivity.class);
				// The address goes in the "CommonWebview.link.url" extra. The user id and token
				// are read from CommonCache at click time, so they belong to whoever is logged in
				// at that moment.
				it.putExtra("CommonWebview.link.url","https://www.backend-service.example/rentCart/html/busapr.html?id="+CommonCache.getLoginInfo(context).id+"&token="+CommonCache.getLoginInfo(context).token+"&bus_id="+id);
				context.startActivity(it);
				dismiss();
			}
		});
	}

}

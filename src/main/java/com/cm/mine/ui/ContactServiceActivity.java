/*
 * Shows static customer service details. It sets the base activity's title text and loads the
 * contact layout into its content area.
 */
package com.cm.mine.ui;

import android.os.Bundle;

import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.entity.Account;
import com.zalravan.traver.R;

/**
 * 客服信息
 */
public class ContactServiceActivity extends DGBaseActivity<Account> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleTv.setText("客服信息");
		setContentLayout(R.layout.contact_service_activity);
	}
}

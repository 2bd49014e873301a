/*
 * Rental guide screen: on creation it sets the inherited title view to 租车指南 and loads the
 * user_guide_activity layout as its content.
 */
package com.cm.mine.ui;

import android.os.Bundle;

import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.entity.Account;
import com.zalravan.traver.R;

/**
 * 租车指南
 */
public class UserGuideActivity extends DGBaseActivity<Account> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleTv.setText("租车指南");
		setContentLayout(R.layout.user_guide_activity);
	}
}

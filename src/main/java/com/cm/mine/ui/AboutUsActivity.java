/*
 * Shows a static about page. It sets the base activity's title text and then loads the about
 * layout into its content area.
 */
package com.cm.mine.ui;

import android.os.Bundle;

import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.entity.Account;
import com.zalravan.traver.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends DGBaseActivity<Account> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleTv.setText("关于我们");
		setContentLayout(R.layout.about_us_activity);
	}
}

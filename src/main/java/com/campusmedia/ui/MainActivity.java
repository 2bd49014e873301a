/*
 * Sends the user onward by login state: a non-null login record from CommonCache (saved by
 * PhoneLoginActivity after a successful login) opens MineActivity, otherwise PhoneLoginActivity
 * opens, and this screen then closes.
 */
package com.campusmedia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cm.common.ui.MineActivity;
import com.cm.common.ui.PhoneLoginActivity;
import com.cn.brisarex.cache.CommonCache;

/**
 * 启动页：已登录进入首页，否则进入登录页
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (CommonCache.getLoginInfo(this) != null) {
			startActivity(new Intent(this, MineActivity.class));
		} else {
			startActivity(new Intent(this, PhoneLoginActivity.class));
		}
		// Finishing removes this screen, so Back from the next screen does not return here.
		finish();
	}
}

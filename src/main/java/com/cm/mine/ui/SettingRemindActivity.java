/*
 * Shows the reminder settings screen: a back row that closes it and two toggles, one for ringing
 * and one for vibration. Each toggle gets a change listener in onCreate. The back row reaches
 * onClick through the click attribute of its injection annotation.
 */
package com.cm.mine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.cm.common.inft.ui.DGBaseActivity;
import com.cm.entity.Account;
import com.cm.viewinject.ViewInject;
import com.zalravan.traver.R;

public class SettingRemindActivity extends DGBaseActivity<Account> implements View.OnClickListener {
    @ViewInject(id = R.id.ll_setting_remind_back, click = "onClick")
    private LinearLayout ll_setting_remind_back;//返回
    @ViewInject(id = R.id.tb_setting_xiangling)
    private ToggleButton tb_setting_xiangling;//响铃
    @ViewInject(id = R.id.tb_setting_zhengdong)
    private ToggleButton tb_setting_zhengdong;//震动

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleRl.setVisibility(View.GONE);
        setContentLayout(R.layout.setting_remind_activity);
        // Listeners are attached after setContentLayout, because the toggle fields are views of
        // that layout.
        tb_setting_xiangling.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
        tb_setting_zhengdong.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back row is wired to this listener, so the switch needs a single case.
        switch (v.getId()) {
            case R.id.ll_setting_remind_back:
                finish();
                break;
        }
    }
}

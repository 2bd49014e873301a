package com.cm.common.inft.ui;

import com.cm.http.entity.Entity;
import com.cm.viewinject.afinal.FinalActivity;

/**
 * 带控件注入的 Activity 基类
 */
public class BaseActivityV2<E extends Entity> extends FinalActivity {
}

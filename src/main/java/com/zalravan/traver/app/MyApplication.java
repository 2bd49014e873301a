/*
 * Application class inheriting all startup behavior from MobApplication, adding nothing.
 */
package com.zalravan.traver.app;

import com.mob.MobApplication;

public class MyApplication extends MobApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}

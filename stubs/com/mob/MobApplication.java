package com.mob;

import android.app.Application;

/**
 * Stand-in for MobSDK's MobApplication (the sharing SDK's Application base class). The SDK is not served;
 * the app only extends this class and calls super.onCreate(), so it is a plain Application.
 */
public class MobApplication extends Application {
}

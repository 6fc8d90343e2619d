/*
 * Creates one location client on the application context at startup and keeps it in a public field
 * for other code.
 */
package com.evvabex.leave.activity;

import android.app.Application;

import com.baidu.location.LocationClient;

/**
 * 应用：持有全局的定位客户端
 */
public class MyApplication extends Application {

	public LocationClient locationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		locationClient = new LocationClient(getApplicationContext());
	}
}

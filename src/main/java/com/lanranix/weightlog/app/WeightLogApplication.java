/*
 * Starts the data layer's services and crash reporting once, when the app process is created.
 */
package com.lanranix.weightlog.app;

import android.app.Application;

import com.lanranix.weightlog.data.WLCore;

public class WeightLogApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		WLCore.initialize(this);
	}

}

/*
 * Application subclass that calls WLCore.initialize once, when the process starts.
 */
package com.lanranix.weightlog.ui.controller.base;

import android.app.Application;

import com.lanranix.weightlog.data.WLCore;

public class WLApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        WLCore.initialize(this);
    }
}

/*
 * Process-wide holder of the Application, set by onCreateManual and read through the singleton.
 * Caches and SharedUtils get their context from it.
 */
package com.jalnoto.trecorelib.base;

import android.app.Application;
import android.content.Context;

/**
 * 框架的Application入口, 需要在Application.onCreate中调用onCreateManual. Until then
 * getApplicationContext answers null.
 */
public class TCApp {

    private static final TCApp sInstance = new TCApp();

    private Application mApplication;

    public static void onCreateManual(Application application) {
        sInstance.mApplication = application;
    }

    public static TCApp get() {
        return sInstance;
    }

    public Context getApplicationContext() {
        // Returns the application-level context rather than the Application object itself.
        return mApplication == null ? null : mApplication.getApplicationContext();
    }
}

/*
 * Application class that keeps a static reference to itself, runs the app-wide initializer and
 * push setup at startup, and releases the initializer on termination. It also holds a bundle that
 * other code can store, read and clear. The static instance is only set in onCreate, so
 * getInstance returns null before that.
 */
package com.quarinex.czjorg.app;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import debug.KWDebug;

public class AppContext extends Application {
    public static AppContext instance;
    public Bundle interceptorBundle;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
        // load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must precede init, because the AppInitializer constructor reads AppContext.getInstance()
        // and would otherwise keep null.
        instance = this;
        AppInitializer.getInstance().init();
        initJPush();
        KWDebug.setDebugMode(true);
        KWDebug.useConfigureFile(false);
    }

    private void initJPush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    @Override
    public void onTerminate() {
        AppInitializer.getInstance().release();
        super.onTerminate();
    }

    public Bundle getInterceptorBundle() {
        return interceptorBundle;
    }

    public void setInterceptorBundle(Bundle interceptorBundle) {
        this.interceptorBundle = interceptorBundle;
    }

    public void clearInterceptorBundle() {
        interceptorBundle = null;
    }
}

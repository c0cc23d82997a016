/*
 * Application class that installs MultiDex when the base context is attached. On creation it calls
 * a SafeDK hook before running SugarApplication setup and starting tracking.
 */
package com.welsalin.merge2048;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.teltano.sugar.SugarApplication;

public class GameApp extends SugarApplication {
    public static void safedkOnCreate(GameApp app) {
        // Static code cannot call super.onCreate, so it goes through the private superOnCreate
        // wrapper.
        app.superOnCreate();
        app.initTracking("YOUR_APP_TOKEN", "production");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/welsalin/merge2048/GameApp;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        safedkOnCreate(this);
    }

    private void superOnCreate() {
        super.onCreate();
    }
}

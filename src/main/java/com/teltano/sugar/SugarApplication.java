package com.teltano.sugar;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.google.firebase.FirebaseApp;

/**
 * Game framework application: starts Firebase, so that remote config and analytics are ready
 * before the first activity.
 */
public class SugarApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity, so Firebase is ready when activities and analytics first use
        // it.
        FirebaseApp.initializeApp(this);
    }

    /**
     * Starts attribution tracking with the app token and environment ("sandbox" or "production").
     */
    public void initTracking(String appToken, String environment) {
        // The token and environment strings are passed to Adjust as given.
        Adjust.onCreate(new AdjustConfig(this, appToken, environment));
    }
}

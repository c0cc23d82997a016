// Stand-in for AppLovin MAX (see README).
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Locale;

/**
 * Stand-in for the AppLovin SDK entry point: start-up completes asynchronously on the main looper
 * with a configuration computed from the device locale.
 */
public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    /**
     * Only logs; AppLovin records the mediation provider.
     */
    public void setMediationProvider(String provider) {
        Log.i(TAG, "setMediationProvider: " + provider);
    }

    /**
     * Completes asynchronously on the main looper; the configuration reads the device locale's
     * country at that moment.
     */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        Log.i(TAG, "initializeSdk");
        new Handler(Looper.getMainLooper()).post(() -> {
            AppLovinSdkConfiguration configuration =
                    new AppLovinSdkConfiguration(Locale.getDefault().getCountry());
            Log.i(TAG, "initialized: consentDialogState=" + configuration.getConsentDialogState());
            listener.onSdkInitialized(configuration);
        });
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    /**
     * Only logs; AppLovin opens its mediation debugger screen.
     */
    public void showMediationDebugger() {
        Log.i(TAG, "showMediationDebugger: the mediation debugger would open");
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}

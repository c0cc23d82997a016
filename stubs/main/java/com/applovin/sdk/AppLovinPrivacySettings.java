// Stand-in for AppLovin MAX (see README).
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppLovin privacy settings: logs the consent it would pass on.
 */
public class AppLovinPrivacySettings {
    private AppLovinPrivacySettings() {
    }

    /**
     * Only logs; AppLovin stores the consent.
     */
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        Log.i("AppLovinSdk", "setHasUserConsent: " + hasUserConsent);
    }
}

// Stand-in for AppLovin MAX (see README).
package com.applovin.sdk;

import android.util.Log;

/**
 * Stand-in for the AppLovin SDK settings: logs the mute flag it is given.
 */
public class AppLovinSdkSettings {
    AppLovinSdkSettings() {
    }

    /**
     * Only logs; AppLovin mutes ad audio.
     */
    public void setMuted(boolean muted) {
        Log.i("AppLovinSdk", "setMuted: " + muted);
    }
}

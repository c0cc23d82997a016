// Stand-in for Google Mobile Ads (AdMob) (see README).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

/**
 * Stand-in for the Google Mobile Ads SDK entry point. Start completes on the main looper; until
 * then getInitializationStatus() is null, afterwards it reports this class's adapter READY.
 */
public class MobileAds {
    private static volatile InitializationStatus status;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        long start = SystemClock.elapsedRealtime();
        Log.i(StandInAds.TAG, "MobileAds initializing");
        StandInAds.post(() -> {
            int latency = (int) (SystemClock.elapsedRealtime() - start);
            AdapterStatus adapter = new AdapterStatus(AdapterStatus.State.READY,
                    "Stand-in SDK ready", latency);
            status = new InitializationStatus(
                    Collections.singletonMap(MobileAds.class.getName(), adapter));
            Log.i(StandInAds.TAG, "MobileAds initialized in " + latency + " ms");
            if (listener != null) {
                listener.onInitializationComplete(status);
            }
        });
    }

    public static InitializationStatus getInitializationStatus() {
        return status;
    }
}

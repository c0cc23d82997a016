// Stand-in for AppLovin MAX (see README).
package com.applovin.mediation.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;

import java.util.Collections;

/**
 * Shared rules of the AppLovin MAX ad stand-ins: loads complete on the main looper, fill while
 * the device has a connected network, and each impression pays a fixed eCPM per format.
 */
final class StandIn {
    static final String TAG = "AppLovinMax";
    static final String NETWORK_NAME = "MAX stand-in";
    static final String NO_NETWORK = "No network connection";

    private StandIn() {
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static boolean isConnected(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Revenue of one impression in USD: a fixed eCPM per format (banner 0.50, leader 1.00,
     * interstitial 5.00, rewarded 10.00 USD per 1000 impressions) divided by 1000.
     */
    static double revenue(MaxAdFormat format) {
        switch (format) {
            case BANNER:
                return 0.50 / 1000;
            case LEADER:
                return 1.00 / 1000;
            case INTERSTITIAL:
                return 5.00 / 1000;
            default:
                return 10.00 / 1000;
        }
    }

    /** The ad a load fills: creative id "unit#load number", latency since the load started. */
    static MaxAd filledAd(String adUnitId, MaxAdFormat format, String placement, int loadNumber,
                          long loadStartMillis) {
        MaxAdWaterfallInfo waterfall = new MaxAdWaterfallInfo(NETWORK_NAME + " waterfall",
                Collections.singletonList(NETWORK_NAME),
                SystemClock.elapsedRealtime() - loadStartMillis);
        return new MaxAd(adUnitId, format, placement, NETWORK_NAME, adUnitId + "#" + loadNumber,
                revenue(format), waterfall);
    }
}

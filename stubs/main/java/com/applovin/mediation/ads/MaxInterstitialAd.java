// Stand-in for AppLovin MAX (see README).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

/**
 * Stand-in for AppLovin MAX's interstitial ad (rules in FullScreenAd and StandIn).
 */
public class MaxInterstitialAd extends FullScreenAd {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL, activity);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Only logs; AppLovin keeps it for adapters.
     */
    public void setLocalExtraParameter(String key, Object value) {
        Log.i(StandIn.TAG, "INTERSTITIAL " + adUnitId + " setLocalExtraParameter: " + key + "=" + value);
    }
}

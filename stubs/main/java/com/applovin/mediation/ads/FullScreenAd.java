// Stand-in for AppLovin MAX (see README).
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

/**
 * Common part of the AppLovin MAX full-screen ad stand-ins. A loaded ad shows once: the show
 * reports onAdDisplayed, the paid event, the format's own steps, then onAdHidden; a show without
 * a loaded ad reports onAdDisplayFailed. Callbacks run on the main looper.
 */
abstract class FullScreenAd {
    final String adUnitId;
    private final MaxAdFormat format;
    private final Context context;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;
    private int loadCount;

    FullScreenAd(String adUnitId, MaxAdFormat format, Context context) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.context = context.getApplicationContext();
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Only logs the pair in this stub, while the real SDK applies extra parameters to the ad unit.
     */
    public void setExtraParameter(String key, String value) {
        Log.i(StandIn.TAG, format + " " + adUnitId + " setExtraParameter: " + key + "=" + value);
    }

    public void loadAd() {
        int loadNumber = ++loadCount;
        long start = SystemClock.elapsedRealtime();
        Log.i(StandIn.TAG, format + " " + adUnitId + " loadAd #" + loadNumber);
        StandIn.post(() -> {
            if (!StandIn.isConnected(context)) {
                Log.i(StandIn.TAG, format + " " + adUnitId + " load failed: " + StandIn.NO_NETWORK);
                listener.onAdLoadFailed(adUnitId, new MaxError(StandIn.NO_NETWORK));
                return;
            }
            // Fills whenever a network is connected in this stub, unlike the real SDK, where a
            // load can also fail for lack of fill.
            loadedAd = StandIn.filledAd(adUnitId, format, null, loadNumber, start);
            Log.i(StandIn.TAG, format + " " + adUnitId + " loaded: " + loadedAd.getCreativeId());
            listener.onAdLoaded(loadedAd);
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd(String placement) {
        MaxAd loaded = loadedAd;
        loadedAd = null;
        if (loaded == null) {
            Log.i(StandIn.TAG, format + " " + adUnitId + " showAd(" + placement + "): not loaded");
            MaxAd ad = new MaxAd(adUnitId, format, placement, null, null, 0, null);
            StandIn.post(() -> listener.onAdDisplayFailed(ad, new MaxError("Ad not loaded")));
            return;
        }
        MaxAd ad = new MaxAd(adUnitId, format, placement, loaded.getNetworkName(),
                loaded.getCreativeId(), loaded.getRevenue(), loaded.getWaterfall());
        Log.i(StandIn.TAG, format + " " + adUnitId + " showAd(" + placement + "): shows "
                + ad.getCreativeId() + ", revenue " + ad.getRevenue() + " USD");
        // Every show callback runs in one main-looper task here, so onAdHidden follows at once; in
        // the real SDK it comes when the user closes the ad.
        StandIn.post(() -> {
            listener.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            onShown(ad);
            listener.onAdHidden(ad);
        });
    }

    /** Steps a format reports between the paid event and onAdHidden. */
    void onShown(MaxAd ad) {
    }
}

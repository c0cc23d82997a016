// Stand-in for Google Mobile Ads (AdMob) (see README).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Mobile Ads SDK's banner view. A load completes on the main looper:
 * with a connected network it reports loaded, impression and a paid event, else a load failure.
 */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * No check here; the SDK throws IllegalStateException when the ad size or ad unit id is unset.
     */
    public void loadAd(AdRequest request) {
        StandInAds.load(getContext(), "banner " + adSize, adUnitId, () -> {
            responseInfo = new ResponseInfo(AdView.class.getName());
            if (adListener != null) {
                adListener.onAdLoaded();
                adListener.onAdImpression();
            }
            if (onPaidEventListener != null) {
                AdValue value = StandInAds.impressionValue(StandInAds.BANNER_ECPM_MICROS);
                Log.i(StandInAds.TAG, "banner paid " + value);
                onPaidEventListener.onPaidEvent(value);
            }
        }, error -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(error);
            }
        });
    }

    /** Drops the listeners, so a pending load reports nothing. */
    public void destroy() {
        Log.i(StandInAds.TAG, "banner destroyed adUnitId=" + adUnitId);
        adListener = null;
        onPaidEventListener = null;
    }

    public void pause() {
        Log.i(StandInAds.TAG, "banner paused adUnitId=" + adUnitId);
    }

    public void resume() {
        Log.i(StandInAds.TAG, "banner resumed adUnitId=" + adUnitId);
    }
}

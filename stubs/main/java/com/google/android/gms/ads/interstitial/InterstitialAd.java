// Stand-in for Google Mobile Ads (AdMob) (see README).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAds;

/**
 * Stand-in for the Google Mobile Ads SDK's interstitial. Loads and shows follow the rules in
 * StandInAds; an ad shows once.
 */
public class InterstitialAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo(InterstitialAd.class.getName());
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback callback) {
        StandInAds.load(context, "interstitial", adUnitId,
                () -> callback.onAdLoaded(new InterstitialAd(adUnitId)),
                callback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void show(Activity activity) {
        // This stub ignores the activity, over which the SDK shows the ad, and hands the fixed
        // INTERSTITIAL_ECPM_MICROS to the paid-event listener, where the SDK reports each
        // impression's own value.
        StandInAds.showFullScreen("interstitial", adUnitId, shown, fullScreenContentCallback,
                onPaidEventListener, StandInAds.INTERSTITIAL_ECPM_MICROS, null);
        shown = true;
    }
}

// Stand-in for Google Mobile Ads (AdMob) (see README).
package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's banner listener. */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}

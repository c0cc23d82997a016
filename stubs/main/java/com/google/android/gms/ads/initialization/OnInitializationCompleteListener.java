// Stand-in for Google Mobile Ads (AdMob) (see README).
package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads SDK's start-completion listener. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}

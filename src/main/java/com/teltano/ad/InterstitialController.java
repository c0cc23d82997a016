/*
 * Keeps one interstitial loaded. It reloads after each close or display failure and retries failed
 * loads on a main-thread handler with a growing delay, while the loading flag stops requests from
 * overlapping. startLoading builds the ad and an AdLauncher fallback only once. showAd uses the
 * interstitial when it is ready, else the launcher, else reports a failure, and displays from
 * either source call the owner's dispatchInterstitialShowing.
 */
package com.teltano.ad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.welsalin.ads.AdCallback;
import com.welsalin.ads.AdLauncher;
import com.teltano.sugar.SugarActivity;

import app.interstitial.InterstitialAdBase;
import app.interstitial.InterstitialListener;

import java.util.concurrent.TimeUnit;

 class InterstitialController extends InterstitialListener {
    private AdMediationProvider owner;
    private InterstitialAdBase interstitialAd;
    private AdLauncher houseAd;
    private Handler handler;
    private boolean loading;
    private int retryCount;

    InterstitialController(AdMediationProvider owner) {
        this.owner = owner;
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onAdLoadFailed(String placement, String message) {
        log("onAdFailedToLoad:" + message);
        loading = false;
        ++retryCount;
        // 指数增长的重试间隔（最大64秒）
        long delayMs = TimeUnit.SECONDS.toMillis((long)Math.pow(2, Math.min(6, retryCount)));
        log("schedule retry after: " + delayMs + " ms");
        handler.postDelayed(this::loadAd, delayMs);
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdHidden() {
        super.onAdHidden();
        // Starts the next load as soon as the shown ad closes.
        loadAd();
    }

    @Override
    public void onAdDisplayFailed(String placement, String message) {
        log("onAdDisplayFailed:" + message);
        loadAd();
    }

    @Override
    public void onAdDisplayed() {
        super.onAdDisplayed();
        owner.dispatchInterstitialShowing();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        loading = false;
        // A success resets the backoff, so the next failure waits 2 s again.
        retryCount = 0;
    }

    boolean isReady() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    void loadAd() {
        if (interstitialAd == null) {
            log("interstitial not init yet");
            return;
        }

        // The flag is cleared only in onAdLoaded or onAdLoadFailed.
        if (loading) {
            log("still loading, ignore");
            return;
        }

        loading = true;
        // Clears every callback posted on this handler, including a scheduled retry, so a direct
        // load and a retry never both start.
        handler.removeCallbacksAndMessages(null);
        owner.applyMusicMute();
        interstitialAd.load();
    }

    void startLoading() {
        if (interstitialAd != null) {
            log("already started");
            return;
        }
        String unitId = owner.getInterstitialUnitId();
        if (TextUtils.isEmpty(unitId)) {
            log("unit id is missing");
            return;
        }

        SugarActivity activity = owner.getActivity();
        InterstitialAdBase ad = InterstitialAdBase.create(activity, unitId);
        ad.setListener(this);
        interstitialAd = ad;

        // The fallback is created once, alongside the interstitial, and is used only by showAd.
        houseAd = new AdLauncher(activity);
        houseAd.setListener(new AdCallback() {
            @Override
            public void onShow() {
                owner.dispatchInterstitialShowing();
            }
        });

        loadAd();
    }

    void showAd(String placementName) {
        InterstitialAdBase ad = interstitialAd;
        if (ad == null) {
            log("Ad not initialized yet");
            return;
        }
        if (isReady()) {
            ad.showAd(placementName);
            return;
        }

        // When the main interstitial is not ready, the launcher is tried; if it cannot show
        // either, a failed show is reported for the placement.
        if (houseAd != null && houseAd.canShow()) {
            houseAd.show();
        } else {
            ad.reportShowFailure(placementName, "Ad not ready");
        }
    }

    void destroy() {
        if (interstitialAd != null) interstitialAd.destroy();
    }

    private static void log(String message) {
    }
}

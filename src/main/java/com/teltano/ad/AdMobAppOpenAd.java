/*
 * Keeps at most one AdMob app open ad cached for the whole process and shows it when the app
 * returns to the foreground. The constructor registers with the process lifecycle and starts a
 * load. onStop stamps the time the app went to the background, onStart reloads if the cache is
 * empty or stale, and onResume shows the cached ad when the app was away at least 3 seconds. The
 * load callback fills loadedAd and may show it once during the loading screen, and the full-screen
 * callback clears loadedAd after a dismissal or a show failure and loads the next one.
 */
package com.teltano.ad;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.teltano.stats.Stats;
import com.teltano.sugar.Sugar;
import com.teltano.sugar.SugarActivity;

public class AdMobAppOpenAd implements LifecycleObserver {
    private final Application application;
    private final String adUnitId;
    /**
     * Null until a load succeeds, and set back to null once the ad is dismissed or fails to show.
     */
    private AppOpenAd loadedAd = null;
    private long loadTimeMillis = 0;
    /**
     * Zero until the first ON_STOP, so the first resume always passes the 3-second check in
     * shouldShowOnResume.
     */
    private long backgroundTimeMillis = 0;
    private boolean isLoading = false;
    /**
     * One-shot flag: only the first ad that loads while the loading screen is up is shown from
     * there.
     */
    private boolean showOnLoadingScreen = true;
    private Handler handler;
    /**
     * Counts failed loads since the last success; it sets the retry delay in onAdFailedToLoad and
     * limits retries to three.
     */
    private int retryCount = 0;

    public AdMobAppOpenAd(Application application, String adUnitId) {
        this.application = application;
        this.adUnitId = adUnitId;
        // Message 1 is the delayed retry posted by onAdFailedToLoad; it runs on the main looper,
        // so loadAd shares a thread with the lifecycle callbacks.
        handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 1) {
                loadAd();
                return true;
            }
            return false;
        });
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        loadAd();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        log("onResume");
        if (shouldShowOnResume()) {
            // The request event is recorded even when showAd returns early because the activity,
            // the ad or the permission is missing.
            showAd();
            Stats.onEvent("Ad_open_request");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        log("onStart");
        // This runs before onResume, so a stale or absent ad starts loading here, though it is
        // usually not ready in time for this resume.
        if (!isAdAvailable()) loadAd();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        log("onStop");
        backgroundTimeMillis = System.currentTimeMillis();
    }

    private boolean isAdAvailable() {
        return loadedAd != null && !isAdExpired();
    }

    private boolean isAdExpired() {
        long now = System.currentTimeMillis();
        // An ad is kept for 4 hours: 4 * 3600 * 1000 = 14,400,000 ms. At or past that age it
        // counts as expired, and loadAd will fetch a new one.
        return now - loadTimeMillis >= 4 * 3600 * 1000;
    }

    private void showAd() {
        SugarActivity activity = SugarActivity.instance;
        if (activity == null) return;
        if (!isAdAvailable()) return;
        if (!Sugar.canShowOpenAd()) return;
        log("Will show ad");
        // The callback is attached before show so that a dismissal or a show failure clears
        // loadedAd and starts the next load.
        loadedAd.setFullScreenContentCallback(fullScreenCallback);
        loadedAd.show(activity);
        Stats.onEvent("Ad_open_show");
    }

    private void loadAd() {
        log("fetch ad");
        // The checks run in order: ads disabled, then a fresh ad already cached, then a load in
        // flight. Each returns without touching isLoading.
        if (!Sugar.isAdEnabled()) {
            log("user paid remove ad, ignore");
            return;
        }
        if (isAdAvailable()) {
            log("already have an ad, ignore");
            return;
        }
        if (isLoading) {
            log("Still in loading, ignore");
            return;
        }
        isLoading = true;
        // Cancels any pending retry message so a direct load and a scheduled retry do not run back
        // to back.
        handler.removeMessages(1);
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(application, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    private final AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull AppOpenAd ad) {
            log("onAdLoaded");
            isLoading = false;
            retryCount = 0;
            loadedAd = ad;
            loadTimeMillis = System.currentTimeMillis();

            // The flag is cleared before showAd, so a later ad loaded after this one is dismissed
            // is not shown on the loading screen again.
            if (showOnLoadingScreen && Sugar.isInLoadingScreen()) {
                showOnLoadingScreen = false;
                showAd();
            }
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadError) {
            log("onAdFailedToLoad:" + loadError);
            isLoading = false;
            // The test uses the old count and the delay uses the new one. Failures 1, 2 and 3
            // retry after 10, 20 and 30 s; the fourth schedules nothing until a success resets the
            // count.
            if (retryCount++ < 3) {
                handler.sendEmptyMessageDelayed(1, retryCount * 10 * 1000);
            }
        }
    };

    private final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            log("onAdDismissedFullScreenContent");
            // Clearing it first makes isAdAvailable false; otherwise loadAd would still see the
            // used ad and skip loading.
            loadedAd = null;
            loadAd();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            log("onAdFailedToShowFullScreenContent:" + adError);
            // An ad that failed to show is not kept, so a fresh one is loaded.
            loadedAd = null;
            loadAd();
        }

        @Override
        public void onAdImpression() {
            log("onAdImpression");
        }

        @Override
        public void onAdShowedFullScreenContent() {
            log("onAdShowedFullScreenContent");
            Stats.onEvent("Ad_open_showing");
        }
    };

    private boolean shouldShowOnResume() {
        long backgroundInterval = System.currentTimeMillis() - backgroundTimeMillis;
        // Example: stopped at t and resumed at t + 2000 ms gives 2000 < 3000, so short switches
        // away show no ad.
        if (backgroundInterval < 3000) {
            logDebug("background time is less than 3 seconds, don't show");
            return false;
        }

        SugarActivity activity = SugarActivity.instance;
        // Reads the same static activity that showAd uses; without a foreground activity nothing
        // is shown.
        if (activity != null && activity.isInForeground()) {
            return Sugar.canShowOpenAd();
        } else {
            logDebug("activity is not in foreground");
            return false;
        }
    }

    static void log(String msg) {
        logDebug(msg);
    }

    // Logging is disabled in this build.
    private static void logDebug(String msg) {
    }
}

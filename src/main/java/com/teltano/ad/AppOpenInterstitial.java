/*
 * Shows a mediated interstitial as an app open ad when the app comes back to the foreground. The
 * constructor registers for process lifecycle events, creates the interstitial and starts loading.
 * The listener callbacks keep one ad loading or loaded and retry failures with growing delays. On
 * ON_RESUME after at least 3 seconds in the background, a ready ad is shown behind a loading
 * overlay that is removed half a second later, and a missing ad is reported as a show failure.
 */
package com.teltano.ad;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.teltano.sugar.Sugar;
import com.teltano.sugar.SugarActivity;

import app.interstitial.InterstitialAdBase;
import app.interstitial.InterstitialListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * 使用聚合的 interstitial 代码创建开屏广告
 */
public class AppOpenInterstitial extends InterstitialListener implements LifecycleEventObserver {
    private final InterstitialAdBase appOpenAd;
    /**
     * Set by loadAd and cleared only by a load result, so it blocks overlapping loads.
     */
    private boolean isLoading;
    private long backgroundTimeMillis = 0;
    private final WeakReference<SugarActivity> activityRef;
    private int retryCount;
    private final Handler handler;
    /**
     * Kept as one Runnable instance so that removeCallbacks in loadAd can cancel exactly the
     * pending retry.
     */
    private final Runnable retryLoad = this::loadAd;

    public AppOpenInterstitial(SugarActivity activity, String adUnitId) {
        this.activityRef = new WeakReference<>(activity);
        // addObserver replays lifecycle events up to the current state right away, before handler
        // and appOpenAd are assigned below; that is why onStateChanged checks appOpenAd for null.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        this.handler = new Handler(Looper.getMainLooper());
        appOpenAd = InterstitialAdBase.create(activity, adUnitId);
        appOpenAd.setListener(this);
        loadAd();
    }

    @Override
    public void onAdLoaded() {
        log("onAdLoaded");
        isLoading = false;
        retryCount = 0;
    }

    @Override
    public void onAdHidden() {
        log("onAdClosed");
        loadAd();
    }

    @Override
    public void onAdDisplayed() {
        log("onAdDisplayed");
    }

    @Override
    public void onAdDisplayFailed(String placement, String errorMessage) {
        log("onAdDisplayFailed:" + errorMessage);
        // isLoading is already false after a successful load, so this starts a fresh load.
        loadAd();
    }

    @Override
    public void onAdLoadFailed(String placement, String errorMessage) {
        log("onAdFailedToLoad:" + errorMessage);
        isLoading = false;
        // The delay in seconds is 2 to the power of min(6, retryCount): failures 1, 2 and 3 wait
        // 2, 4 and 8 s, and the sixth and later wait 64 s. Retries never stop, and a successful
        // load resets the count.
        long delayMS = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, ++retryCount)));
        log("schedule retry after: " + delayMS + " ms");
        handler.postDelayed(retryLoad, delayMS);
    }

    void loadAd() {
        log("loadAd");
        if (isLoading) {
            log("still loading, ignore");
            return;
        }
        isLoading = true;
        // Clears a pending retry only; a pending show or overlay removal still runs.
        handler.removeCallbacks(retryLoad);
        appOpenAd.load();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        log("onStateChanged:" + event);
        if (event == Lifecycle.Event.ON_STOP) {
            backgroundTimeMillis = System.currentTimeMillis();
        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (appOpenAd == null) return;
            if (!shouldShowAd()) return;
            if (appOpenAd.isReady()) {
                View view = inflateLoadingView();
                // With no overlay, because no layout is configured or the activity is gone, the
                // ready ad is not shown on this resume.
                if (view != null) {
                    // The ad shows 1 s after the overlay appears and the overlay is removed at 1.5
                    // s, so the overlay stays behind the ad for its first half second.
                    handler.postDelayed(() -> appOpenAd.showAd("OpenAd"), 1000);
                    handler.postDelayed(() -> ((ViewGroup)view.getParent()).removeView(view), 1500);
                }
            } else {
                appOpenAd.reportShowFailure("OpenAd", "Ad Not Ready");
            }
        }
    }

    void destroy() {
        appOpenAd.destroy();
    }

    private boolean shouldShowAd() {
        long backgroundInterval = System.currentTimeMillis() - backgroundTimeMillis;
        if (backgroundInterval < 3000) {
            log("background time is less than 3 seconds, don't show");
            return false;
        }

        SugarActivity activity = activityRef.get();
        if (activity != null && activity.isInForeground()) {
            boolean canShowOpenAd = Sugar.canShowOpenAd();
            log("Sugar.canShowOpenAd() => " + canShowOpenAd);
            return canShowOpenAd;
        } else {
            log("activity is not in foreground");
            return false;
        }
    }

    private View inflateLoadingView() {
        SugarActivity activity = activityRef.get();
        if (activity == null) return null;
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for an absent key, so 0 means no loading layout is
            // configured.
            @LayoutRes int layoutId = appInfo.metaData.getInt("com.welsalin.open_ad_loading");
            if (layoutId == 0) return null;
            // Inflated without a parent so the frame layout params below apply when it is added.
            View view = LayoutInflater.from(activity).inflate(layoutId, null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            activity.getFrameLayout().addView(view, params);
            return view;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Logging is disabled in this build.
    private static void log(String msg) {
    }
}

/*
 * Keeps one rewarded ad loaded and passes its lifecycle events to the owner: start, showing,
 * reward, close (through dispatchRewardAdClosedDelayed) and failure. A loading flag gates loads,
 * and setLoading clears it on its own after 60 seconds. Failed loads retry through retryRunnable
 * with a delay that doubles up to 64 s. onAdLoaded also completes a waiting show by consuming the
 * owner's pendingReward and showing for the owner's pending placement.
 */
package com.teltano.ad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.ads.rewarded.BaseRewardedAd;
import app.ads.rewarded.RewardInfo;
import app.ads.rewarded.RewardedAdListener;

import java.util.concurrent.TimeUnit;

public class RewardedController extends RewardedAdListener {
    private BaseRewardedAd rewardedAd;
    private Handler handler;
    private AdMediationProvider owner;
    private Runnable resetLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            loading = false;
        }
    };
    // 确保不会出现频繁的重复加载，用于管理加载的状态。
    private boolean loading;
    private int retryCount;

    RewardedController(AdMediationProvider owner) {
        super();
        this.owner = owner;
        this.handler = new Handler(Looper.getMainLooper());
    }

    void showIfReady(String placementName) {
        if (isReady()) {
            rewardedAd.show(placementName);
            // The started event is dispatched only when show was called; when the ad is not ready,
            // nothing is dispatched.
            owner.dispatchRewardAdStarted();
        }
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdHidden() {
        super.onAdHidden();
        log("onAdHidden");
        // Starts the next load right after the close is dispatched.
        owner.dispatchRewardAdClosedDelayed();
        loadAd();
    }

    @Override
    public void onAdDisplayed() {
        log("onAdDisplayed");
    }

    @Override
    public void onAdLoaded() {
        retryCount = 0;
        setLoading(false);
        // When the owner was waiting for this load, consuming the flag makes the pending timeout
        // do nothing, and the ad shows immediately.
        if (owner.consumePendingReward()) {
            showIfReady(owner.getPendingPlacement());
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        log("onRewardedVideoCompleted");
    }

    @Override
    public void onRewardedVideoStarted() {
        log("onRewardedVideoStarted");
        owner.dispatchRewardAdShowing();
    }

    boolean isReady() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    @Override
    public void onUserRewarded(RewardInfo reward) {
        log("onUserRewarded");

        owner.dispatchRewardAdCompleted();
    }

    void loadAd() {
        if (rewardedAd == null) {
            log("rewarded not init yet");
            return;
        }
        if (loading) {
            log("still loading, ignore");
            return;
        }
        owner.applyMusicMute();
        // Cancels any scheduled retry so it cannot start a second load after this one.
        handler.removeCallbacks(retryRunnable);
        setLoading(true);
        rewardedAd.load();
    }

    @Override
    public void onAdDisplayFailed(String placement, String message) {
        log("onAdDisplayFailed:" + message);
        // Clears a waiting request so the owner's timeout does not dispatch a second failure for
        // the same show.
        owner.consumePendingReward();
        owner.dispatchRewardAdFailed();
        loadAd();
    }

    @Override
    public void onAdLoadFailed(String placement, String message) {
        log("onAdFailedToLoad:" + message);
        setLoading(false);
        // 指数增长的重试间隔
        int delay = 2 << Math.min(retryCount, 5); // 在0-5次重试后，达到最大64秒
        long delayMs = TimeUnit.SECONDS.toMillis(delay);
        log("schedule retry after: " + delayMs + " ms");
        handler.postDelayed(retryRunnable, delayMs);
        ++retryCount;
    }

    void startLoading() {
        if (rewardedAd != null) {
            log("already started");
            return;
        }
        String unitId = owner.getRewardUnitId();
        if (TextUtils.isEmpty(unitId)) {
            log("missing rewarded id");
            return;
        }
        BaseRewardedAd ad;
        // The ad is created once; later calls return at the null check above.
        ad = BaseRewardedAd.createRewardedAd(owner.getActivity(), unitId);
        ad.setRewardedAdListener(this);
        rewardedAd = ad;
        loadAd();
    }

    /**
     * Reports a failed show for the placement, as the ad is not ready; it never shows the ad.
     */
    void reportShowFailure(String placement) {
        BaseRewardedAd ad = rewardedAd;
        if (ad == null) {
            log("not initialized yet");
            return;
        }
        ad.reportShowFailure(placement, "Ad not ready");
    }

    void destroy() {
        if (rewardedAd != null) rewardedAd.destroy();
    }

    private void setLoading(boolean value) {
        this.loading = value;
        // Any earlier reset is cancelled first, so the 60 s window restarts on each load and is
        // dropped when loading ends.
        handler.removeCallbacks(resetLoadingRunnable);
        if (this.loading) {
            // 如果加载时间超过60秒，则自动重置加载状态
            handler.postDelayed(resetLoadingRunnable, 60000L);
        }
    }

    private static void log(String message) {
    }

    /**
     * Field initializers finish before the constructor body runs, so this is set before any method
     * can use it.
     */
    private Runnable retryRunnable = () -> {
        loadAd();
    };
}

/*
 * Shared base for the rewarded ad implementations. Its constructor builds the tracker that every
 * subclass reports SDK events to. Each tracker method logs, updates shared state such as status,
 * networkName, creativeId and lastShowTime, forwards to the optional RewardedAdListener and
 * records an analytics event. requestAd and show stamp the load and show bookkeeping and are
 * marked @CallSuper; load clears the retry flags, and createRewardedAd picks AppLovin or AdMob
 * from the platform value the SDK detects.
 */
package app.ads.rewarded;

import android.app.Activity;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.sdk.AdSdk;
import ads.sdk.event.AdController;
import ox.ad.reporting.AdEvents;
import ox.ad.reporting.Logger;

public abstract class BaseRewardedAd extends AdController {

    /**
     * Set to the tracker built in the constructor; subclasses still null-check it before each
     * report.
     */
    protected AdEventListener callback;
    /**
     * Optional; when none is set, events are still logged and tracked but not forwarded.
     */
    private RewardedAdListener listener;

    /**
     * Subclasses read this to decide whether a failed load or display schedules another load.
     */
    protected boolean retryOnFailure = true;
    /**
     * While a flag is set, failures of that kind are tracked but not passed to the listener.
     * Subclasses set the flags on failure, and only load(String) clears them.
     */
    protected boolean loadRetryPending = false;
    protected boolean showRetryPending = false;

    public BaseRewardedAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);

        this.callback = new AdEventListener() {
            @Override
            public void track(@NonNull String adUnit, @Nullable String placement, long elapsedMillis, @Nullable String size, @Nullable String networkName, @Nullable String waterfallName, int networkResponses, long latencyMillis, @Nullable String creativeId, double revenue) {
                Logger.logTagged("OxRewardedAd", "Ad loaded for " + adUnit);

                // Kept so that later show events from show() report the network and creative of
                // the loaded ad.
                BaseRewardedAd.this.networkName = networkName;

                BaseRewardedAd.this.creativeId = creativeId;
                // The status strings are appended to "Ad Not Ready" reports to explain why no ad
                // was ready.
                status = "Ad load success";
                if (listener != null) {
                    listener.onAdLoaded();
                }

                AdEvents.trackAdLoaded("rewarded", adUnit, placement, elapsedMillis, size, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue);
            }

            @Override
            public void onVideoCompleted() {
                super.onVideoCompleted();
                Logger.logTagged("OxRewardedAd", "onRewardedVideoCompleted: " + adUnitId);
                if (listener != null) {
                    listener.onRewardedVideoCompleted();
                }
            }

            @Override
            public void onVideoStarted() {
                super.onVideoStarted();
                Logger.logTagged("OxRewardedAd", "onRewardedVideoStarted: " + adUnitId);
                if (listener != null) {
                    listener.onRewardedVideoStarted();
                }
            }

            @Override
            public void track(@NonNull String adUnit, String errorMessage, @Nullable String placement, long elapsedMillis) {
                Logger.logTagged("OxRewardedAd", "Ad failed to load for " + adUnit + ", error info: " + errorMessage);
                status = "Ad load failed";
                // While an automatic retry is pending the listener is not told about the failure
                if (listener != null && !loadRetryPending) {
                    listener.onAdLoadFailed(adUnit, errorMessage);
                }
                AdEvents.trackAdFailed("rewarded", adUnitId, placement, errorMessage, elapsedMillis);
            }

            @Override
            public void track(@NonNull String adUnit, @Nullable String placement, @Nullable String size, @Nullable String networkName, @Nullable String waterfallName, int networkResponses, long latencyMillis, @Nullable String creativeId, double revenue) {
                Logger.logTagged("OxRewardedAd", "Ad displayed for " + adUnit);
                status = "Ad has already shown";
                // Stamped on display; close handlers measure how long the ad was shown from this
                // value.
                lastShowTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onAdDisplayed();
                }
                AdEvents.trackAdImpression("rewarded", adUnitId, placement, size, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue);
            }

            @Override
            public void track(@NonNull String adUnit, @Nullable String errorMessage, @Nullable String placement, @Nullable String size, @Nullable String networkName, @Nullable String waterfallName, int networkResponses, @Nullable String creativeId, long elapsedMillis) {
                Logger.logTagged("OxRewardedAd", "Ad display failed for " + adUnit + ", error info: " + errorMessage);
                // Uses the same suppression as for load failures, keyed on showRetryPending.
                if (listener != null && !showRetryPending) {
                    listener.onAdDisplayFailed(adUnit, errorMessage);
                }
                AdEvents.trackAdShowFailed("rewarded", adUnitId, placement, size, networkName, waterfallName, networkResponses, creativeId, errorMessage, elapsedMillis);
            }

            @Override
            public void track(@NonNull String adUnit, @Nullable String placement, @Nullable String size, @Nullable String networkName, @Nullable String waterfallName, int networkResponses, @Nullable String creativeId, double revenue) {
                Logger.logTagged("OxRewardedAd", "Ad clicked for " + adUnit);
                if (listener != null) {
                    listener.onAdClicked();
                }
                AdEvents.trackAdClick("rewarded", adUnitId, placement, size, networkName, waterfallName, networkResponses, creativeId, revenue);
            }

            @Override
            public void track(@NonNull String adUnit, @Nullable String placement, @Nullable String size, @Nullable String networkName, @Nullable String waterfallName, int networkResponses, long latencyMillis, @Nullable String creativeId, double revenue, long shownMillis) {
                Logger.logTagged("OxRewardedAd", "Ad closed for " + adUnit);

                if (listener != null) {
                    listener.onAdHidden();
                }
                AdEvents.trackAdClose("rewarded", adUnitId, placement, size, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue, shownMillis);
            }

            // Called both for SDK reward callbacks and for AppLovin's fallback reward, which
            // passes a fresh RewardInfo.
            @Override
            public void reportReward(RewardInfo reward, @NonNull String adUnit, @Nullable String placement, @Nullable String networkName, @Nullable String waterfallName, int networkResponses, @Nullable String creativeId, double revenue) {
                Logger.logTagged("OxRewardedAd", "onUserRewarded: " + adUnit);
                if (listener != null) {
                    listener.onUserRewarded(reward);
                }
                AdEvents.trackCreditGotten("rewarded", adUnit, placement, null, networkName, waterfallName, networkResponses, creativeId, revenue);
            }
        };
    }

    @Override
    public void load(String placement) {
        // Clearing both flags means failures of this explicit load reach the listener again.
        loadRetryPending = false;
        showRetryPending = false;
        super.load(placement);
    }

    @Override
    public void load() {
        load(null);
    }

    @CallSuper
    public void show(String placement) {
        Logger.logTagged("OxRewardedAd", "show ad for " + adUnitId);
        // Stored before the analytics event, so later tracker reports for this show carry the same
        // placement.
        this.placement = placement;
        AdEvents.trackAdShowing("rewarded", adUnitId, placement, networkName, creativeId);
    }

    @CallSuper
    protected void reportShowAttempt(@Nullable String placement, @Nullable String failureInfo) {
        String finalInfo = failureInfo;
        // Example: for not-ready attempts at 2000 ms and 5000 ms, the second attempt moves 2000
        // into retryTime, stamps expiryTime with 5000 and appends "Failed interval: 3000". When
        // retryTime ends up 0, no interval is added.
        if ("Ad Not Ready".equals(failureInfo)) {
            finalInfo = failureInfo + ", Reason: " + status;
            retryTime = expiryTime;
            expiryTime = System.currentTimeMillis();
            if (retryTime != 0L) {
                finalInfo += ", Failed interval: " + (expiryTime - retryTime);
            }
        }
        AdEvents.trackAdShow("rewarded", adUnitId, placement, finalInfo);
    }

    @Override
    @CallSuper
    protected void requestAd(String loadPlacement) {
        super.requestAd(loadPlacement);
        Logger.logTagged("OxRewardedAd", "Loading ad for " + adUnitId);

        // AdMobRewardedAd reloads with loadPlacement when the network returns, and lastLoadTime is
        // the base for elapsed load and display-failure times.
        this.loadPlacement = loadPlacement;
        status = "Ad is loading";
        lastLoadTime = System.currentTimeMillis();
        AdEvents.trackAdRequest("rewarded", adUnitId, loadPlacement);
    }

    public void reportShowFailure(@Nullable String placement, @NonNull String reason) {
        // Unlike reportShowAttempt, this accepts any reason. The ready flag is folded in through
        // AdEvents.withAdReadyFlag, and the status and interval are added only when no ad is
        // ready.
        String failureInfo = AdEvents.withAdReadyFlag(reason, isReady());
        if (!isReady()) {
            failureInfo = failureInfo + ", Reason: " + status;
            retryTime = expiryTime;
            expiryTime = System.currentTimeMillis();
            if (retryTime != 0L) {
                failureInfo += ", Failed interval: " + (expiryTime - retryTime);
            }
        }
        AdEvents.trackAdShow("rewarded", adUnitId, placement, failureInfo);
    }

    public static BaseRewardedAd createRewardedAd(Activity activity, String adId) {
        int platform = AdSdk.getInstance().detectPlatform(activity);
        // A platform value of 0 selects AppLovin; every other value selects AdMob.
        if (platform == 0) {
            return new AppLovinRewardedAd(activity, adId);
        } else {
            return new AdMobRewardedAd(activity, adId);
        }
    }

    public void setRewardedAdListener(RewardedAdListener listener) {
        // Replaces any earlier listener; passing null stops forwarding.
        this.listener = listener;
    }

}

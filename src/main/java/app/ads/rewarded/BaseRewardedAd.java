package app.ads.rewarded;

import android.app.Activity;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.sdk.AdSdk;
import ads.sdk.event.AdController;
import ox.ad.reporting.AdEvents;
import app.ads.util.AdLogger;

public abstract class BaseRewardedAd extends AdController {

    protected AdEventListener callback;
    private RewardedAdListener listener;

    protected boolean retryOnFailure = true;
    protected boolean loadRetryPending = false;
    protected boolean showRetryPending = false;

    public BaseRewardedAd(Activity activity, String tag) {
        super(activity, tag);

        this.callback = new AdEventListener() {
            @Override
            public void onAdLoaded(@NonNull String adUnit, @Nullable String placement, long elapsedMillis, @Nullable String extra, @Nullable String networkName, @Nullable String waterfallName, int networkCount, long latencyMillis, @Nullable String creativeId, double revenue) {
                AdLogger.logTagged("OxRewardedAd", "Ad loaded for " + adUnit);

                loadedNetworkName = networkName;

                loadedCreativeId = creativeId;
                status = "Ad load success";
                if (listener != null) {
                    listener.onLoaded();
                }

                AdEvents.trackAdLoaded("rewarded", adUnit, placement, elapsedMillis, extra, networkName, waterfallName, networkCount, latencyMillis, creativeId, revenue);
            }

            @Override
            public void onVideoCompleted() {
                super.onVideoCompleted();
                AdLogger.logTagged("OxRewardedAd", "onRewardedVideoCompleted: " + tag);
                if (listener != null) {
                    listener.onVideoCompleted();
                }
            }

            @Override
            public void onVideoStarted() {
                super.onVideoStarted();
                AdLogger.logTagged("OxRewardedAd", "onRewardedVideoStarted: " + tag);
                if (listener != null) {
                    listener.onVideoStarted();
                }
            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnit, String errorMessage, @Nullable String placement, long elapsedMillis) {
                AdLogger.logTagged("OxRewardedAd", "Ad failed to load for " + adUnit + ", error info: " + errorMessage);
                status = "Ad load failed";
                // While an automatic retry is pending the listener is not told about the failure
                if (listener != null && !loadRetryPending) {
                    listener.onLoadFailed(adUnit, errorMessage);
                }
                AdEvents.trackAdFailed("rewarded", sdkTag, placement, errorMessage, elapsedMillis);
            }

            @Override
            public void onAdDisplayed(@NonNull String adUnit, @Nullable String placement, @Nullable String extra, @Nullable String networkName, @Nullable String waterfallName, int networkCount, long latencyMillis, @Nullable String creativeId, double revenue) {
                AdLogger.logTagged("OxRewardedAd", "Ad displayed for " + adUnit);
                status = "Ad has already shown";
                lastShowTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onDisplayed();
                }
                AdEvents.trackAdImpression("rewarded", sdkTag, placement, extra, networkName, waterfallName, networkCount, latencyMillis, creativeId, revenue);
            }

            @Override
            public void onAdDisplayFailed(@NonNull String adUnit, @Nullable String errorMessage, @Nullable String placement, @Nullable String extra, @Nullable String networkName, @Nullable String waterfallName, int networkCount, @Nullable String creativeId, long elapsedMillis) {
                AdLogger.logTagged("OxRewardedAd", "Ad display failed for " + adUnit + ", error info: " + errorMessage);
                if (listener != null && !showRetryPending) {
                    listener.onDisplayFailed(adUnit, errorMessage);
                }
                AdEvents.trackAdShowFailed("rewarded", sdkTag, placement, extra, networkName, waterfallName, networkCount, creativeId, errorMessage, elapsedMillis);
            }

            @Override
            public void onAdClicked(@NonNull String adUnit, @Nullable String placement, @Nullable String extra, @Nullable String networkName, @Nullable String waterfallName, int networkCount, @Nullable String creativeId, double revenue) {
                AdLogger.logTagged("OxRewardedAd", "Ad clicked for " + adUnit);
                if (listener != null) {
                    listener.onClicked();
                }
                AdEvents.trackAdClick("rewarded", sdkTag, placement, extra, networkName, waterfallName, networkCount, creativeId, revenue);
            }

            @Override
            public void onAdHidden(@NonNull String adUnit, @Nullable String placement, @Nullable String extra, @Nullable String networkName, @Nullable String waterfallName, int networkCount, long latencyMillis, @Nullable String creativeId, double revenue, long shownMillis) {
                AdLogger.logTagged("OxRewardedAd", "Ad closed for " + adUnit);

                if (listener != null) {
                    listener.onHidden();
                }
                AdEvents.trackAdClose("rewarded", sdkTag, placement, extra, networkName, waterfallName, networkCount, latencyMillis, creativeId, revenue, shownMillis);
            }

            @Override
            public void reportReward(RewardInfo reward, @NonNull String adUnit, @Nullable String placement, @Nullable String networkName, @Nullable String waterfallName, int networkCount, @Nullable String creativeId, double revenue) {
                AdLogger.logTagged("OxRewardedAd", "onUserRewarded: " + adUnit);
                if (listener != null) {
                    listener.onRewardEarned(reward);
                }
                AdEvents.trackCreditGotten("rewarded", adUnit, placement, null, networkName, waterfallName, networkCount, creativeId, revenue);
            }
        };
    }

    @Override
    public void load(String placement) {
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
        AdLogger.logTagged("OxRewardedAd", "show ad for " + sdkTag);
        this.placement = placement;
        AdEvents.trackAdShowing("rewarded", sdkTag, placement, loadedNetworkName, loadedCreativeId);
    }

    @CallSuper
    protected void reportShowAttempt(@Nullable String placement, @Nullable String failureInfo) {
        String finalInfo = failureInfo;
        if ("Ad Not Ready".equals(failureInfo)) {
            finalInfo = failureInfo + ", Reason: " + status;
            previousFailTime = lastFailTime;
            lastFailTime = System.currentTimeMillis();
            if (previousFailTime != 0L) {
                finalInfo += ", Failed interval: " + (lastFailTime - previousFailTime);
            }
        }
        AdEvents.trackAdShow("rewarded", sdkTag, placement, finalInfo);
    }

    @Override
    @CallSuper
    protected void requestAd(String loadPlacement) {
        super.requestAd(loadPlacement);
        AdLogger.logTagged("OxRewardedAd", "Loading ad for " + sdkTag);

        this.loadPlacement = loadPlacement;
        status = "Ad is loading";
        lastLoadTime = System.currentTimeMillis();
        AdEvents.trackAdRequest("rewarded", sdkTag, loadPlacement);
    }

    public void reportShowFailure(@Nullable String placement, @NonNull String reason) {
        String failureInfo = AdEvents.withAdReadyFlag(reason, isReady());
        if (!isReady()) {
            failureInfo = failureInfo + ", Reason: " + status;
            previousFailTime = lastFailTime;
            lastFailTime = System.currentTimeMillis();
            if (previousFailTime != 0L) {
                failureInfo += ", Failed interval: " + (lastFailTime - previousFailTime);
            }
        }
        AdEvents.trackAdShow("rewarded", sdkTag, placement, failureInfo);
    }

    public static BaseRewardedAd createRewardedAd(Activity activity, String adId) {
        int platform = AdSdk.getInstance().detectPlatform(activity);
        if (platform == 0) {
            return new AppLovinRewardedAd(activity, adId);
        } else {
            return new AdMobRewardedAd(activity, adId);
        }
    }

    public void setRewardedAdListener(RewardedAdListener listener) {
        this.listener = listener;
    }

}

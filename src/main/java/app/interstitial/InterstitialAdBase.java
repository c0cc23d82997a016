package app.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.sdk.AdSdk;
import ads.sdk.event.AdController;
import ox.ad.reporting.AdEvents;
import ox.ad.reporting.Logger;

/**
 * Shared interstitial state and event reporting; subclasses supply loading, readiness and showing.
 */
public abstract class InterstitialAdBase extends AdController {
    private InterstitialListener listener;
    protected boolean autoRetry = true;
    protected boolean loadRetrying = false;
    protected boolean showRetrying = false;
    protected AdEventAdapter eventListener;

    public InterstitialAdBase(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        // Each track overload is told apart only by its parameter list, so argument order and
        // types at call sites pick which event is reported.
        eventListener = new AdEventAdapter() {
            @Override
            public void track(@NonNull String adUnit, @Nullable String orientation, long loadTimeMs,
                              @Nullable String placement, @Nullable String network, @Nullable String creativeId,
                              int waterfALLCount, long adLatency, @Nullable String eventTag, double revenue) {
                Logger.logTagged("OxInterstitialAd", "Ad loaded for " + adUnit);
                // The network and tag from the last load are kept here and later passed to
                // trackAdShowing.
                errorMessage = network;
                adType = eventTag;
                status = "Ad load success";
                if (listener != null) {
                    listener.onAdLoaded();
                }
                AdEvents.trackAdLoaded("interstitial", adUnit, orientation, loadTimeMs,
                        placement, network, creativeId, waterfALLCount, adLatency, eventTag, revenue);
            }

            @Override
            public void track(@NonNull String adUnit, String errorMsg, @Nullable String placement, long loadTimeMs) {
                Logger.logTagged("OxInterstitialAd", "Ad failed to load for " + adUnit + ", error info: " + errorMsg);
                status = "Ad load failed";
                // While a load retry is running, the listener is not told about the failure; only
                // the tracker records it.
                if (listener != null && !loadRetrying) {
                    listener.onAdLoadFailed(adUnit, errorMsg);
                }
                AdEvents.trackAdFailed("interstitial", sdkTag, placement, errorMsg, loadTimeMs);
            }

            @Override
            public void track(@NonNull String adUnit, @Nullable String orientation, @Nullable String placement,
                              @Nullable String network, @Nullable String creativeId, int waterfALLCount,
                              long adLatency, @Nullable String eventTag, double revenue) {
                Logger.logTagged("OxInterstitialAd", "Ad displayed for " + adUnit);
                status = "Ad has already shown";
                // Recorded here so close events can report how long the ad was on screen.
                lastShowTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onAdDisplayed();
                }
                AdEvents.trackAdImpression("interstitial", sdkTag, orientation, placement, network,
                        creativeId, waterfALLCount, adLatency, eventTag, revenue);
            }

            @Override
            public void track(@NonNull String adUnit, @Nullable String errorMsg, @Nullable String orientation,
                              @Nullable String placement, @Nullable String network, @Nullable String creativeId,
                              int waterfALLCount, @Nullable String eventTag, long showTimeMs) {
                Logger.logTagged("OxInterstitialAd", "Ad display failed for " + adUnit + ", error info: " + errorMsg);
                // Same as load failures: during a show retry the listener is not notified.
                if (listener != null && !showRetrying) {
                    listener.onAdDisplayFailed(adUnit, errorMsg);
                }
                AdEvents.trackAdShowFailed("interstitial", sdkTag, orientation, placement, network,
                        creativeId, waterfALLCount, eventTag, errorMsg, showTimeMs);
            }

            @Override
            public void track(@NonNull String adUnit, @Nullable String placement, @Nullable String orientation,
                              @Nullable String network, @Nullable String creativeId, int waterfALLCount,
                              @Nullable String eventTag, double revenue) {
                Logger.logTagged("OxInterstitialAd", "Ad clicked for " + adUnit);
                if (listener != null) {
                    listener.onAdClicked();
                }
                AdEvents.trackAdClick("interstitial", sdkTag, placement, orientation, network,
                        creativeId, waterfALLCount, eventTag, revenue);
            }

            @Override
            public void track(@NonNull String adUnit, @Nullable String placement, @Nullable String orientation,
                              @Nullable String network, @Nullable String creativeId, int waterfALLCount,
                              long adLatency, @Nullable String eventTag, double revenue, long displayTimeMs) {
                Logger.logTagged("OxInterstitialAd", "Ad closed for " + adUnit);
                if (listener != null) {
                    listener.onAdHidden();
                }
                AdEvents.trackAdClose("interstitial", sdkTag, placement, orientation, network,
                        creativeId, waterfALLCount, adLatency, eventTag, revenue, displayTimeMs);
            }
        };
    }

    @Override
    public void load(String orientation) {
        // Retry flags are cleared on every explicit load so the listener hears about failures
        // again.
        loadRetrying = false;
        showRetrying = false;
        super.load(orientation);
    }

    @Override
    public void load() {
        load(null);
    }

    @CallSuper
    public void showAd(String orientation) {
        Logger.logTagged("OxInterstitialAd", "show ad for " + sdkTag);
        placement = orientation;
        AdEvents.trackAdShowing("interstitial", sdkTag, orientation, errorMessage, adType);
    }

    @CallSuper
    protected void reportShowFailure(@Nullable String orientation, @Nullable String reason) {
        String errorMessage = reason;
        if ("Ad Not Ready".equals(reason)) {
            errorMessage = errorMessage + ", Reason: " + status;
            // The previous failure time moves into retryTime and expiryTime becomes now, so two
            // failures at 1000 and 4000 ms report an interval of 3000.
            retryTime = expiryTime;
            expiryTime = System.currentTimeMillis();
            // Zero means there was no earlier failure, so no interval is added.
            if (retryTime != 0L) {
                errorMessage = errorMessage + ", Failed interval: " + (expiryTime - retryTime);
            }
        }
        AdEvents.trackAdShow("interstitial", sdkTag, orientation, errorMessage);
    }

    @Override
    @CallSuper
    protected void requestAd(String adUnitId) {
        super.requestAd(adUnitId);
        // Mark loading state and time before the request so the load result can report elapsed
        // time.
        Logger.logTagged("OxInterstitialAd", "Loading ad for " + sdkTag);
        this.adUnitId = adUnitId;
        status = "Ad is loading";
        lastLoadTime = System.currentTimeMillis();
        AdEvents.trackAdRequest("interstitial", sdkTag, adUnitId);
    }

    public void reportLoadFailure(@Nullable String placement, @NonNull String detail) {
        // Same interval bookkeeping as reportShowFailure, but applied whenever the ad is not
        // ready.
        String reason = AdEvents.withAdReadyFlag(detail, isReady());
        if (!isReady()) {
            reason = reason + ", Reason: " + status;
            retryTime = expiryTime;
            expiryTime = System.currentTimeMillis();
            if (retryTime != 0L) {
                reason = reason + ", Failed interval: " + (expiryTime - retryTime);
            }
        }
        AdEvents.trackAdShow("interstitial", sdkTag, placement, reason);
    }

    public static InterstitialAdBase create(Activity activity, String adUnitId) {
        AdSdk sdk = AdSdk.getInstance();
        // Platform code 0 selects the MAX implementation; any other value selects AdMob.
        if (sdk.detectPlatform((Context) activity) == 0) {
            return new MaxInterstitial(activity, adUnitId);
        }
        return new AdMobInterstitial(activity, adUnitId);
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }
}

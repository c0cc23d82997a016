/*
 * Shared interstitial logic on top of AdController: records load and show timing, keeps a status
 * text, and turns ad events into logs, listener calls and AdEvents reports. Subclasses call
 * requestAd just before a network load, reportShowAttempt before a show and showAd after it, and
 * call the track overloads of eventListener from their SDK callbacks. The two retry flags let
 * subclasses mute listener failure callbacks during automatic retries until the next explicit
 * load. create picks the subclass for the running platform.
 */
package app.interstitial;

import android.app.Activity;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.sdk.AdSdk;
import ads.sdk.event.AdController;
import ox.ad.reporting.AdEvents;
import ox.ad.reporting.Logger;

public abstract class InterstitialAdBase extends AdController {
    private InterstitialListener listener;
    /**
     * When true, subclasses reload after failed loads and failed shows.
     */
    protected boolean autoRetry = true;
    protected boolean loadRetrying = false;
    protected boolean showRetrying = false;
    /**
     * Each SDK event goes to one track overload, chosen by its parameter list: load success, load
     * failure, display, display failure, click or close.
     */
    protected AdEventAdapter eventListener;

    public InterstitialAdBase(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        eventListener = new AdEventAdapter() {
            @Override
            public void track(@NonNull String adUnit, @Nullable String placement, long elapsedMillis,
                              @Nullable String size, @Nullable String networkName, @Nullable String waterfallName,
                              int networkResponses, long latencyMillis, @Nullable String creativeId, double revenue) {
                Logger.logTagged("OxInterstitialAd", "Ad loaded for " + adUnit);
                // The network and creative from the last load are kept here and later passed to
                // trackAdShowing.
                InterstitialAdBase.this.networkName = networkName;
                InterstitialAdBase.this.creativeId = creativeId;
                // status is what later "Ad Not Ready" reports append as the reason.
                status = "Ad load success";
                if (listener != null) {
                    listener.onAdLoaded();
                }
                // trackAdLoaded receives the callback's adUnit, while the other reports use the
                // adUnitId field.
                AdEvents.trackAdLoaded("interstitial", adUnit, placement, elapsedMillis,
                        size, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue);
            }

            @Override
            public void track(@NonNull String adUnit, String errorMessage, @Nullable String placement, long elapsedMillis) {
                Logger.logTagged("OxInterstitialAd", "Ad failed to load for " + adUnit + ", error info: " + errorMessage);
                status = "Ad load failed";
                // A failed load is still reported to AdEvents when loadRetrying mutes the
                // listener.
                if (listener != null && !loadRetrying) {
                    listener.onAdLoadFailed(adUnit, errorMessage);
                }
                AdEvents.trackAdFailed("interstitial", adUnitId, placement, errorMessage, elapsedMillis);
            }

            @Override
            public void track(@NonNull String adUnit, @Nullable String placement, @Nullable String size,
                              @Nullable String networkName, @Nullable String waterfallName, int networkResponses,
                              long latencyMillis, @Nullable String creativeId, double revenue) {
                Logger.logTagged("OxInterstitialAd", "Ad displayed for " + adUnit);
                status = "Ad has already shown";
                // Start of the shown period; close events report the time elapsed since this.
                lastShowTime = System.currentTimeMillis();
                if (listener != null) {
                    // Unlike the two failure callbacks, onAdDisplayed has no muting flag.
                    listener.onAdDisplayed();
                }
                AdEvents.trackAdImpression("interstitial", adUnitId, placement, size, networkName,
                        waterfallName, networkResponses, latencyMillis, creativeId, revenue);
            }

            @Override
            public void track(@NonNull String adUnit, @Nullable String errorMessage, @Nullable String placement,
                              @Nullable String size, @Nullable String networkName, @Nullable String waterfallName,
                              int networkResponses, @Nullable String creativeId, long elapsedMillis) {
                Logger.logTagged("OxInterstitialAd", "Ad display failed for " + adUnit + ", error info: " + errorMessage);
                // A display failure leaves status unchanged.
                if (listener != null && !showRetrying) {
                    listener.onAdDisplayFailed(adUnit, errorMessage);
                }
                AdEvents.trackAdShowFailed("interstitial", adUnitId, placement, size, networkName,
                        waterfallName, networkResponses, creativeId, errorMessage, elapsedMillis);
            }

            @Override
            public void track(@NonNull String adUnit, @Nullable String placement, @Nullable String size,
                              @Nullable String networkName, @Nullable String waterfallName, int networkResponses,
                              @Nullable String creativeId, double revenue) {
                Logger.logTagged("OxInterstitialAd", "Ad clicked for " + adUnit);
                if (listener != null) {
                    listener.onAdClicked();
                }
                AdEvents.trackAdClick("interstitial", adUnitId, placement, size, networkName,
                        waterfallName, networkResponses, creativeId, revenue);
            }

            @Override
            public void track(@NonNull String adUnit, @Nullable String placement, @Nullable String size,
                              @Nullable String networkName, @Nullable String waterfallName, int networkResponses,
                              long latencyMillis, @Nullable String creativeId, double revenue, long shownMillis) {
                Logger.logTagged("OxInterstitialAd", "Ad closed for " + adUnit);
                if (listener != null) {
                    // A close notifies the listener without touching status, so status stays "Ad
                    // has already shown".
                    listener.onAdHidden();
                }
                AdEvents.trackAdClose("interstitial", adUnitId, placement, size, networkName,
                        waterfallName, networkResponses, latencyMillis, creativeId, revenue, shownMillis);
            }
        };
    }

    @Override
    public void load(String placement) {
        // Retry flags are cleared on every explicit load so the listener hears about failures
        // again.
        loadRetrying = false;
        showRetrying = false;
        super.load(placement);
    }

    @Override
    public void load() {
        load(null);
    }

    @CallSuper
    public void showAd(String placement) {
        Logger.logTagged("OxInterstitialAd", "show ad for " + adUnitId);
        // The placement is kept in a field that later display, click and close callbacks read.
        this.placement = placement;
        AdEvents.trackAdShowing("interstitial", adUnitId, placement, networkName, creativeId);
    }

    @CallSuper
    protected void reportShowAttempt(@Nullable String placement, @Nullable String reason) {
        // With reason "Ad Not Ready" after a failed load, the message becomes "Ad Not Ready,
        // Reason: Ad load failed", plus the interval when one is known; a null reason is passed on
        // as null.
        String errorMessage = reason;
        if ("Ad Not Ready".equals(reason)) {
            errorMessage = errorMessage + ", Reason: " + status;
            // The previous failure time moves into retryTime and expiryTime becomes now, so two
            // failures at 1000 and 4000 ms report an interval of 3000.
            retryTime = expiryTime;
            expiryTime = System.currentTimeMillis();
            // The interval is left out while retryTime is 0L.
            if (retryTime != 0L) {
                errorMessage = errorMessage + ", Failed interval: " + (expiryTime - retryTime);
            }
        }
        AdEvents.trackAdShow("interstitial", adUnitId, placement, errorMessage);
    }

    @Override
    @CallSuper
    protected void requestAd(String loadPlacement) {
        // Subclasses call this just before the SDK load, so lastLoadTime marks the start that load
        // success and load failure events measure from.
        super.requestAd(loadPlacement);
        Logger.logTagged("OxInterstitialAd", "Loading ad for " + adUnitId);
        this.loadPlacement = loadPlacement;
        status = "Ad is loading";
        lastLoadTime = System.currentTimeMillis();
        AdEvents.trackAdRequest("interstitial", adUnitId, loadPlacement);
    }

    public void reportShowFailure(@Nullable String placement, @NonNull String detail) {
        // Same interval bookkeeping as reportShowAttempt, but applied whenever the ad is not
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
        AdEvents.trackAdShow("interstitial", adUnitId, placement, reason);
    }

    public static InterstitialAdBase create(Activity activity, String adUnitId) {
        AdSdk sdk = AdSdk.getInstance();
        // A platform result of 0 selects MAX; any other value selects AdMob.
        if (sdk.detectPlatform(activity) == 0) {
            return new MaxInterstitial(activity, adUnitId);
        }
        return new AdMobInterstitial(activity, adUnitId);
    }

    public void setListener(InterstitialListener listener) {
        // A new listener applies from the next event on; null turns listener calls off, since each
        // call checks for null.
        this.listener = listener;
    }
}

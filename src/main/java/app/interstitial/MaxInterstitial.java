/*
 * MAX-backed interstitial that creates its ad object lazily on the first requestAd. On that same
 * call it binds a listener that feeds eventListener and retries failed loads and shows. The first
 * load may go through the APS loader, which attaches its response or error to the ad as a local
 * extra before loading; later requests call loadAd directly. Retries go through startLoad, which
 * loads first and then runs only the base bookkeeping. Unlike the AdMob variant, show runs on the
 * calling thread.
 */
package app.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import ads.sdk.AdSdk;
import ox.ad.reporting.ApsAdLoader;
import ads.sdk.reporting.RevenueTracker;
import ox.ad.reporting.SdkStarter;

import java.util.concurrent.TimeUnit;

/**
 * MAX interstitial; each instance holds its own ad object, made with its own activity and unit
 * and bound to its own listener on the first load.
 */
public class MaxInterstitial extends InterstitialAdBase {
    private MaxInterstitialAd maxAd;
    /**
     * Cleared on the first requestAd so the listener, the revenue listener and the APS path are
     * set up only once.
     */
    private boolean firstLoad = true;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Consecutive load failures, reset by onAdLoaded; it only scales the backoff delay.
     */
    private int retryCount;

    public MaxInterstitial(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    /**
     * Calls the base requestAd, not this class's override, so retries skip the first-load setup;
     * the load starts before lastLoadTime is reset.
     */
    private void startLoad(String loadPlacement) {
        // Before the first requestAd there is no ad, and the load is skipped.
        if (maxAd != null) {
            maxAd.loadAd();
            super.requestAd(loadPlacement);
        }
    }

    @Override
    public boolean isReady() {
        // False before the first requestAd, while maxAd is still null.
        return maxAd != null && maxAd.isReady();
    }

    @Override
    protected void requestAd(String loadPlacement) {
        // The base bookkeeping runs before either branch, so every call resets status and
        // lastLoadTime.
        super.requestAd(loadPlacement);
        // The ad object and its listener are set up only on the first load.
        if (firstLoad) {
            firstLoad = false;
            if (maxAd == null) {
                maxAd = new MaxInterstitialAd(adUnitId, activity);
            }
            // The listener methods read placement, loadPlacement and the timing fields when each
            // event arrives, not when the listener is created.
            maxAd.setListener(new MaxAdListener() {
                private void retryLoad(String placement) {
                    startLoad(placement);
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    if (eventListener != null) {
                        MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                        String waterfallName = waterfall != null ? waterfall.getName() : null;
                        // A missing waterfall gives a null name, -1 responses and, where latency
                        // is used, -1 latency.
                        int networkResponseCount = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                        eventListener.track(adUnitId, placement, null,
                                ad.getNetworkName(), waterfallName, networkResponseCount,
                                ad.getCreativeId(), ad.getRevenue());
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    if (eventListener != null) {
                        MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                        String waterfallName = waterfall != null ? waterfall.getName() : null;
                        int networkResponseCount = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                        // This reports the unit taken from the ad, where the other callbacks use
                        // the adUnitId field.
                        eventListener.track(ad.getAdUnitId(),
                                error.getMessage(), placement, null,
                                ad.getNetworkName(), waterfallName,
                                networkResponseCount, ad.getCreativeId(),
                                elapsedSince(lastLoadTime));
                    }
                    if (autoRetry) {
                        // Set after the report above, so the first show failure since an explicit
                        // load reaches the listener and later ones are muted.
                        showRetrying = true;
                        // Retries use the placement of the first load, not the ad unit from the
                        // failing callback.
                        startLoad(loadPlacement);
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    if (eventListener != null) {
                        MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                        String waterfallName = waterfall != null ? waterfall.getName() : null;
                        int networkResponseCount = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                        long latencyMs = waterfall != null ? waterfall.getLatencyMillis() : -1L;
                        // Display events use the placement field set by showAd, while load events
                        // use loadPlacement.
                        eventListener.track(adUnitId, placement, null,
                                ad.getNetworkName(), waterfallName, networkResponseCount,
                                latencyMs, ad.getCreativeId(), ad.getRevenue());
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    if (eventListener != null) {
                        MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                        String waterfallName = waterfall != null ? waterfall.getName() : null;
                        int networkResponseCount = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                        long latencyMs = waterfall != null ? waterfall.getLatencyMillis() : -1L;
                        // The shown time is measured from lastShowTime, which the display overload
                        // sets.
                        eventListener.track(adUnitId, placement, null,
                                ad.getNetworkName(), waterfallName, networkResponseCount,
                                latencyMs, ad.getCreativeId(), ad.getRevenue(),
                                elapsedSince(lastShowTime));
                    }
                }

                @Override
                public void onAdLoadFailed(String failedAdUnitId, MaxError error) {
                    if (eventListener != null) {
                        // A load failure reports the unit passed by the callback, together with
                        // loadPlacement.
                        eventListener.track(failedAdUnitId,
                                error.getMessage(), loadPlacement,
                                elapsedSince(lastLoadTime));
                    }
                    if (autoRetry) {
                        loadRetrying = true;
                        retryCount++;
                        // Exponential backoff, capped at 2^6 seconds.
                        long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2.0, Math.min(6, retryCount)));
                        handler.postDelayed(() -> retryLoad(loadPlacement), delay);
                    }
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    // Success resets the backoff, so the next failure waits 2 s again.
                    retryCount = 0;
                    if (eventListener != null) {
                        MaxAdWaterfallInfo waterfall = ad.getWaterfall();
                        String waterfallName = waterfall != null ? waterfall.getName() : null;
                        int networkResponseCount = waterfall != null ? waterfall.getNetworkResponses().size() : -1;
                        long latencyMs = waterfall != null ? waterfall.getLatencyMillis() : -1L;
                        eventListener.track(adUnitId, loadPlacement,
                                elapsedSince(lastLoadTime),
                                null, ad.getNetworkName(), waterfallName,
                                networkResponseCount, latencyMs, ad.getCreativeId(),
                                ad.getRevenue());
                    }
                }
            });
            // Paid-event revenue goes straight to RevenueTracker.trackRevenue.
            maxAd.setRevenueListener(RevenueTracker::trackRevenue);
            SdkStarter.configure(maxAd, AdSdk.getInstance().isDebugEnabled());
            // With an APS interstitial slot, loadAd runs only from the APS callback, after its
            // response or error is attached as a local extra; otherwise the ad loads at once.
            if (ApsAdLoader.hasInterstitialSlot(activity)) {
                ApsAdLoader.loadInterstitialAd(AdSdk.getInstance().getAppContext(),
                        new ApsAdLoader.ApsAdListener() {
                            @Override
                            public void onFailure(@NonNull AdError error) {
                                if (maxAd != null) {
                                    maxAd.setLocalExtraParameter("amazon_ad_error", error);
                                    maxAd.loadAd();
                                }
                            }

                            @Override
                            public void onSuccess(@NonNull DTBAdResponse response) {
                                if (maxAd != null) {
                                    maxAd.setLocalExtraParameter("amazon_ad_response", response);
                                    maxAd.loadAd();
                                }
                            }
                        });
            } else {
                maxAd.loadAd();
            }
        } else if (maxAd != null) {
            // Later requests reload without going through APS.
            maxAd.loadAd();
        }
    }

    @Override
    public void showAd(String placement) {
        // A show that is not ready is reported with its reason and nothing is shown.
        if (!isReady()) {
            reportShowAttempt(placement, "Ad Not Ready");
            return;
        }
        reportShowAttempt(placement, null);
        // maxAd.showAd gets the placement first, and the base then records it for later callbacks.
        maxAd.showAd(placement);
        super.showAd(placement);
    }
}

/*
 * Handles the result of one AdMob interstitial load for its AdMobInterstitial and remembers the
 * placement that load was requested for. Success stores the ad, attaches a full-screen callback
 * and a paid-event listener, and resets the retry count. Failure clears the ad and, with autoRetry
 * on, posts a backoff retry on the interstitial's handler. Each retry goes back through requestAd,
 * so it gets a new callback.
 */
package app.interstitial;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ads.sdk.reporting.RevenueTracker;

import java.util.concurrent.TimeUnit;

class AdMobLoadCallback extends InterstitialAdLoadCallback {
    final AdMobInterstitial interstitial;
    final String requestedPlacement;

    AdMobLoadCallback(AdMobInterstitial interstitial, String requestedPlacement) {
        this.interstitial = interstitial;
        this.requestedPlacement = requestedPlacement;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd ad) {
        super.onAdLoaded(ad);
        interstitial.retryCount = 0;
        interstitial.interstitialAd = ad;
        interstitial.interstitialAd.setFullScreenContentCallback(new AdMobFullScreenCallback(this, ad));
        interstitial.interstitialAd.setOnPaidEventListener(value -> onPaidEvent(value));
        if (interstitial.eventListener != null) {
            String adapter = ad.getResponseInfo().getMediationAdapterClassName();
            interstitial.eventListener.track(interstitial.adUnitId, requestedPlacement,
                    interstitial.elapsedSince(interstitial.lastLoadTime),
                    null, adapter, null, 0, 0L, null, 0.0);
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError error) {
        super.onAdFailedToLoad(error);
        interstitial.interstitialAd = null;
        if (interstitial.eventListener != null) {
            // This report comes before loadRetrying is set, so the first failure after an explicit
            // load reaches the listener and the failures of retries do not.
            interstitial.eventListener.track(interstitial.adUnitId, error.getMessage(), requestedPlacement,
                    interstitial.elapsedSince(interstitial.lastLoadTime));
        }
        if (interstitial.autoRetry) {
            interstitial.loadRetrying = true;
            interstitial.retryCount++;
            // Exponential backoff: 2^retryCount seconds, at most 6 retries.
            if (interstitial.retryCount <= 6) {
                // Failures 1 to 6 wait 2, 4, 8, 16, 32 and 64 seconds; at the seventh no further
                // retry is posted.
                long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2.0, interstitial.retryCount));
                interstitial.handler.postDelayed(() -> retryLoad(requestedPlacement), delay);
            }
        }
    }

    private void onPaidEvent(AdValue value) {
        // The adapter name comes from the ad stored now, or "unknown" once it has been cleared,
        // for example after dismissal.
        String adapter = interstitial.interstitialAd != null
                ? interstitial.interstitialAd.getResponseInfo().getMediationAdapterClassName()
                : "unknown";
        RevenueTracker.trackRevenue(interstitial.adUnitId, "interstitial", adapter, value);
    }

    private void retryLoad(String placement) {
        // Goes through the interstitial's requestAd, which posts startLoad to the UI thread.
        interstitial.requestAd(placement);
    }
}

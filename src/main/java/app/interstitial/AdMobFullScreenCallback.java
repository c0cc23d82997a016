/*
 * Turns the AdMob full-screen callbacks for one loaded interstitial into tracking events on the
 * owning AdMobInterstitial. It reaches the interstitial through the AdMobLoadCallback that created
 * it, reads its shared fields (interstitialAd, placement, timing) and calls the matching track
 * overload on its eventListener. Dismissal clears the stored ad, and a failed show can start a
 * fresh load.
 */
package app.interstitial;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;

class AdMobFullScreenCallback extends FullScreenContentCallback {
    final AdMobLoadCallback loadCallback;
    /**
     * The ad this callback was attached to, kept so the adapter name can still be read after
     * interstitialAd is set to null on dismissal.
     */
    final InterstitialAd loadedAd;

    AdMobFullScreenCallback(AdMobLoadCallback loadCallback, InterstitialAd loadedAd) {
        this.loadCallback = loadCallback;
        this.loadedAd = loadedAd;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        AdMobInterstitial interstitial = loadCallback.interstitial;
        if (interstitial.eventListener != null) {
            ResponseInfo responseInfo = null;
            // interstitialAd can be null here, so the adapter name falls back to null instead of
            // throwing.
            if (loadCallback.interstitial.interstitialAd != null) {
                responseInfo = loadCallback.interstitial.interstitialAd.getResponseInfo();
            }
            String adapter = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
            loadCallback.interstitial.eventListener.track(loadCallback.interstitial.adUnitId,
                    loadCallback.requestedPlacement,
                    null, adapter, null, 0, null, 0.0);
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        // Clearing the stored ad makes isReady false until the next successful load.
        loadCallback.interstitial.interstitialAd = null;
        if (loadCallback.interstitial.eventListener != null) {
            String adapter = loadedAd.getResponseInfo().getMediationAdapterClassName();
            AdMobInterstitial interstitial = loadCallback.interstitial;
            // The shown duration is measured from lastShowTime, which the display-tracking
            // overload sets when the ad appears.
            interstitial.eventListener.track(interstitial.adUnitId,
                    loadCallback.interstitial.placement,
                    null, adapter, null, 0, 0L, null, 0.0,
                    interstitial.elapsedSince(interstitial.lastShowTime));
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
        if (loadCallback.interstitial.eventListener != null) {
            String adapter = loadedAd.getResponseInfo().getMediationAdapterClassName();
            AdMobInterstitial interstitial = loadCallback.interstitial;
            interstitial.eventListener.track(interstitial.adUnitId,
                    error.getMessage(), loadCallback.interstitial.placement,
                    null, adapter, null, 0,
                    null, interstitial.elapsedSince(interstitial.lastLoadTime));
        }
        // showRetrying is set after the report above, so the first show failure after an explicit
        // load reaches the listener and the failures of later retries do not.
        if (loadCallback.interstitial.autoRetry) {
            loadCallback.interstitial.showRetrying = true;
            loadCallback.interstitial.requestAd(loadCallback.requestedPlacement);
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        if (loadCallback.interstitial.eventListener != null) {
            String adapter = loadedAd.getResponseInfo().getMediationAdapterClassName();
            loadCallback.interstitial.eventListener.track(loadCallback.interstitial.adUnitId,
                    loadCallback.interstitial.placement,
                    null, adapter, null, 0, 0L, null, 0.0);
        }
    }
}

/*
 * Receives the result of one AdMob rewarded load for a given placement. On success it stores the
 * ad on the owner, attaches the content and paid-event callbacks and reports the load. On failure
 * it clears the ad and reports the failure, and while retries are allowed it schedules another
 * load on the owner's main-thread handler with growing delays.
 */
package app.ads.rewarded;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ads.sdk.reporting.RevenueTracker;

import java.util.concurrent.TimeUnit;

class AdMobLoadCallback extends RewardedAdLoadCallback {
    final AdMobRewardedAd owner;
    final String requestedPlacement;

    AdMobLoadCallback(AdMobRewardedAd owner, String requestedPlacement) {
        super();
        this.owner = owner;
        this.requestedPlacement = requestedPlacement;
    }

    private void retryLoad(String placement) {
        owner.requestAd(placement);
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError error) {
        // Clearing the ad here keeps isReady false after a failed load.
        owner.rewardedAd = null;
        if (owner.callback != null) {
            owner.callback.track(owner.adUnitId, error.getMessage(), requestedPlacement, owner.elapsedSince(owner.lastLoadTime));
        }

        if (!owner.retryOnFailure) {
            return;
        }

        // The flag is set after tracking, so the first failure reaches the listener. Later
        // failures stay hidden until load() clears the flag, even after retries stop.
        owner.loadRetryPending = true;
        owner.retryCount++;
        // The count rises before this check, so retries wait 2, 4, 8, 16, 32 and 64 seconds. The
        // seventh straight failure schedules nothing; onAdLoaded and the owner's reconnect handler
        // reset the count.
        if (owner.retryCount > 6) {
            return;
        }

        // Exponential backoff: 2^retryCount seconds
        long retryMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, owner.retryCount));
        owner.handler.postDelayed(() -> AdMobLoadCallback.this.retryLoad(requestedPlacement), retryMillis);
    }

    @Override
    public void onAdLoaded(@NonNull RewardedAd ad) {
        owner.rewardedAd = ad;
        // A success restarts the backoff, so the next run of failures begins again at 2 seconds.
        owner.retryCount = 0;
        owner.rewardedAd.setFullScreenContentCallback(new AdMobContentCallback(this, ad));
        owner.rewardedAd.setOnPaidEventListener(this::onPaidEvent);
        if (owner.callback != null) {
            String mediationClassName = ad.getResponseInfo().getMediationAdapterClassName();
            owner.callback.track(owner.adUnitId, requestedPlacement, owner.elapsedSince(owner.lastLoadTime), null, mediationClassName, null, 0, 0, null, 0);
        }
    }

    private void onPaidEvent(AdValue value) {
        // Revenue is reported with the adapter class as the network name, or with "unknown" once
        // the owner's ad reference has been cleared.
        String adapterClass = owner.rewardedAd != null ? owner.rewardedAd.getResponseInfo().getMediationAdapterClassName() : "unknown";
        RevenueTracker.trackRevenue(owner.adUnitId, "rewarded", adapterClass, value);
    }
}

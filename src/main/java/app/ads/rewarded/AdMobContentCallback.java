/*
 * Relays the full-screen events of one loaded AdMob rewarded ad to the tracker of the owning
 * AdMobRewardedAd, which it reaches through the load callback that created it. Each event reads
 * the mediation adapter class name from the ad's response info and reports it as the network name.
 * Events are dropped when the owner has no tracker. A display failure can also start a new load
 * for the placement the ad was originally loaded for.
 */
package app.ads.rewarded;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;


class AdMobContentCallback extends FullScreenContentCallback {
    final AdMobLoadCallback loadCallback;
    final RewardedAd rewardedAd;

    AdMobContentCallback(AdMobLoadCallback loadCallback, RewardedAd rewardedAd) {
        super();
        this.loadCallback = loadCallback;
        this.rewardedAd = rewardedAd;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        AdMobRewardedAd owner = loadCallback.owner;
        if (owner.callback == null) {
            return;
        }

        String adapterClass = rewardedAd.getResponseInfo().getMediationAdapterClassName();
        owner.callback.track(owner.adUnitId, owner.placement, null, adapterClass, null, 0, null, 0);
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // The reference is cleared before the tracker check, so isReady turns false after every
        // dismissal, even when no tracker is set.
        loadCallback.owner.rewardedAd = null;
        AdMobRewardedAd owner = loadCallback.owner;
        if (owner.callback == null) {
            return;
        }

        String adapterClass = rewardedAd.getResponseInfo().getMediationAdapterClassName();
        // Close event; its last argument is the time since the display handler in BaseRewardedAd
        // stamped lastShowTime.
        owner.callback.track(owner.adUnitId, owner.placement, null, adapterClass, null, 0, 0, null, 0, owner.elapsedSince(owner.lastShowTime));
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError error) {
        AdMobRewardedAd owner = loadCallback.owner;
        if (owner.callback != null) {
            String adapterClass = rewardedAd.getResponseInfo().getMediationAdapterClassName();
            owner.callback.track(owner.adUnitId, error.getMessage(), owner.placement, null, adapterClass, null, 0, null, owner.elapsedSince(owner.lastLoadTime));
        }

        if (!owner.retryOnFailure) {
            return;
        }

        // The flag is set after the failure was tracked, so this failure still reaches the
        // listener. Later display failures stay hidden from it until load() clears the flag.
        owner.showRetryPending = true;
        owner.requestAd(loadCallback.requestedPlacement);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        AdMobRewardedAd owner = loadCallback.owner;
        if (owner.callback == null) {
            return;
        }

        String adapterClass = rewardedAd.getResponseInfo().getMediationAdapterClassName();
        owner.callback.track(owner.adUnitId, owner.placement, null, adapterClass, null, 0, 0, null, 0);
    }
}

/*
 * AdMob implementation of the rewarded ad. requestAd and show both move onto the activity's UI
 * thread; there, a load builds an AdMobLoadCallback, and a show checks readiness, reports the
 * attempt and shows the ad with a reward listener. The callbacks write back into rewardedAd,
 * retryCount and the retry flags. A connectivity listener cancels scheduled retries while offline
 * and restarts loading when the connection returns.
 */
package app.ads.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.safedk.android.internal.special.SpecialsBridge;

import ox.ad.reporting.ConnectivityListener;

public class AdMobRewardedAd extends BaseRewardedAd {

    /**
     * Holds a value only between a successful load and the ad's dismissal or a later load failure;
     * isReady depends on it.
     */
    RewardedAd rewardedAd;
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts consecutive load failures; AdMobLoadCallback derives the backoff delay from it.
     */
    int retryCount;
    private final ConnectivityListener connectivityListener;

    public AdMobRewardedAd(Activity activity, String adId) {
        super(activity, adId);
        connectivityListener = new ConnectivityListener(activity);
        // Listening starts at construction and stops only in destroy.
        connectivityListener.startListening(isConnected -> AdMobRewardedAd.this.handleRetryTimer(isConnected));
    }

    @Override
    public void destroy() {
        connectivityListener.stopListening();
    }

    private void loadRewardedAd(String loadPlacement) {
        // Base bookkeeping runs first, so lastLoadTime, which the load callback measures elapsed
        // times from, is stamped before the load starts.
        super.requestAd(loadPlacement);
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, adUnitId, adRequest, new AdMobLoadCallback(this, loadPlacement));
    }

    private void showWhenReady(String placement) {
        if (!this.isReady()) {
            reportShowAttempt(placement, "Ad Not Ready");
            return;
        }
        reportShowAttempt(placement, null);

        SpecialsBridge.rewardedAdShow(rewardedAd, activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                reportReward(rewardItem);
            }
        });

        // Runs after the ad is handed over for display and records the placement that reportReward
        // reads.
        super.show(placement);
    }

    @Override
    public boolean isReady() {
        return rewardedAd != null;
    }

    @Override
    protected void requestAd(String loadPlacement) {
        // The activity is read once into a local, so the null check and the runOnUiThread call use
        // the same reference.
        Activity currentActivity = activity;
        if (currentActivity == null) {
            return;
        }

        currentActivity.runOnUiThread(() -> loadRewardedAd(loadPlacement));
    }

    @Override
    public void show(String placement) {
        Activity currentActivity = activity;
        if (currentActivity == null) {
            return;
        }

        currentActivity.runOnUiThread(() -> showWhenReady(placement));
    }

    // Drops pending retries while offline and reloads at once when the connection returns after failures
    private void handleRetryTimer(boolean isConnected) {
        if (!isConnected) {
            handler.removeCallbacksAndMessages(null);
        } else if (retryCount != 0) {
            // Back online after at least one failure: the scheduled retry is replaced by an
            // immediate load that restarts the backoff, using the last requested placement. When
            // retries are off, the scheduled retry is only cancelled.
            handler.removeCallbacksAndMessages(null);
            if (retryOnFailure) {
                retryCount = 0;
                requestAd(loadPlacement);
            }
        }
    }

    private void reportReward(RewardItem rewardItem) {
        if (callback != null) {
            RewardInfo reward = new RewardInfo();
            reward.setAmount(rewardItem.getAmount());
            reward.setType(rewardItem.getType());
            // The network name falls back to null when no ad or response info is available.
            ResponseInfo responseInfo = rewardedAd != null ? rewardedAd.getResponseInfo() : null;
            String networkName = responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
            callback.reportReward(reward, adUnitId, placement, networkName, null, 0, null, 0);
        }
    }

}

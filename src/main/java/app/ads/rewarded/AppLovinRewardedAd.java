/*
 * AppLovin MAX implementation of the rewarded ad. requestAd fetches the MaxRewardedAd for the ad
 * unit and installs a listener that turns each SDK event into a call on the base class's tracker.
 * It also attaches revenue reporting and starts the first load, and later retries reload the same
 * instance through loadAd. rewardGranted and lastStartTime are shared between show and the
 * listener; they let a close that had no reward callback still grant a reward under fixed
 * conditions. Load failures retry with no limit, and the delay doubles up to a 64-second cap.
 */
package app.ads.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import ads.sdk.AdSdk;
import ads.sdk.reporting.RevenueTracker;
import ox.ad.reporting.SdkStarter;

import java.util.concurrent.TimeUnit;

public class AppLovinRewardedAd extends BaseRewardedAd {

    /**
     * Null until the first requestAd; isReady and loadAd both treat null as no ad.
     */
    private MaxRewardedAd maxAd;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int retryCount;
    /**
     * Reset by show and set by onUserRewarded; onAdHidden reads it to tell whether this show
     * already produced a reward.
     */
    private volatile boolean rewardGranted = false;
    /**
     * Uptime in milliseconds when the last video started; stays 0 if no start event has arrived.
     */
    private long lastStartTime = 0L;

    public AppLovinRewardedAd(Activity activity, String adId) {
        super(activity, adId);
    }

    private void loadAd(String loadPlacement) {
        // Reloads only an instance created by requestAd; before that the call does nothing, not
        // even the base bookkeeping.
        if (maxAd != null) {
            maxAd.loadAd();
            // The base bookkeeping re-stamps lastLoadTime, so elapsed times in the listener are
            // measured from this retry.
            super.requestAd(loadPlacement);
        }
    }

    @Override
    public boolean isReady() {
        return maxAd != null && maxAd.isReady();
    }

    @Override
    protected void requestAd(String requestedPlacement) {
        super.requestAd(requestedPlacement);

        // Each call fetches the instance for adUnitId and replaces its listener with a new one
        // bound to requestedPlacement, which later retries reuse.
        maxAd = MaxRewardedAd.getInstance(adUnitId, activity);
        maxAd.setListener(new MaxRewardedAdListener() {
            private void retryLoad(String placement) {
                if (maxAd == null) {
                    return;
                }
                loadAd(placement);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (callback == null) {
                    return;
                }

                MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
                // -1 marks a missing waterfall, which keeps it apart from a real count of zero
                // responses.
                int networkResponses = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                callback.track(adUnitId, placement, null, ad.getNetworkName(), waterfallName, networkResponses, ad.getCreativeId(), ad.getRevenue());
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                if (callback != null) {
                    MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                    String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
                    int networkResponses = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                    callback.track(ad.getAdUnitId(), error.getMessage(), placement, null, ad.getNetworkName(), waterfallName, networkResponses, ad.getCreativeId(), elapsedSince(lastLoadTime));
                }

                if (!retryOnFailure) {
                    return;
                }
                // As with load failures, the flag is set after tracking, so only the first display
                // failure reaches the listener until load() clears it. The reload reuses the
                // placement of the request that installed this listener.
                showRetryPending = true;
                loadAd(requestedPlacement);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (callback == null) {
                    return;
                }

                MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
                int networkResponses = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                long latencyMillis = waterfallInfo != null ? waterfallInfo.getLatencyMillis() : -1L;
                callback.track(adUnitId, placement, null, ad.getNetworkName(), waterfallName, networkResponses, latencyMillis, ad.getCreativeId(), ad.getRevenue());
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                long latencyMillis;
                if (callback == null) {
                    return;
                }

                MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
                int networkResponses = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                if (waterfallInfo != null) {
                    latencyMillis = waterfallInfo.getLatencyMillis();
                } else {
                    latencyMillis = -1;
                }

                // No reward callback arrived: grant it anyway, for Google networks only after 15 s of playback
                if (!rewardGranted) {
                    // Example: a non-Google network gets the reward at once. For a network named
                    // "Google AdMob" that started at uptime 100000 ms and closed at 112000 ms,
                    // playback was 12000 ms, under 15000, so no reward is granted. If no start
                    // event ever came, lastStartTime is 0 and the whole device uptime is compared.
                    String networkName = ad.getNetworkName();
                    if (!isGoogleNetwork(networkName)) {
                        callback.reportReward(new RewardInfo(), adUnitId, placement, ad.getNetworkName(), waterfallName, networkResponses, ad.getCreativeId(), ad.getRevenue());
                    } else if (SystemClock.uptimeMillis() - lastStartTime >= TimeUnit.SECONDS.toMillis(15)) {
                        callback.reportReward(new RewardInfo(), adUnitId, placement, ad.getNetworkName(), waterfallName, networkResponses, ad.getCreativeId(), ad.getRevenue());
                    }
                }

                // The close event is reported after any fallback reward, with the time since
                // lastShowTime.
                callback.track(adUnitId, placement, null, ad.getNetworkName(), waterfallName, networkResponses, latencyMillis, ad.getCreativeId(), ad.getRevenue(), elapsedSince(lastShowTime));
            }

            @Override
            public void onAdLoadFailed(String failedAdUnitId, MaxError error) {
                if (callback != null) {
                    callback.track(failedAdUnitId, error.getMessage(), requestedPlacement, elapsedSince(lastLoadTime));
                }

                if (!retryOnFailure) {
                    return;
                }

                loadRetryPending = true;
                retryCount++;
                // Exponential backoff capped at 2^6 seconds
                long retryMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2.0, Math.min(6, retryCount)));
                // Example: failures 1 to 5 wait 2, 4, 8, 16 and 32 seconds; from the sixth failure
                // on, every retry waits 64 seconds, with no limit on the number of attempts.
                handler.postDelayed(() -> retryLoad(requestedPlacement), retryMillis);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // The count is reset before the tracker check, so a success restarts the backoff
                // even when no tracker is set.
                retryCount = 0;
                if (callback == null) {
                    return;
                }

                MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
                int networkResponses = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                long latencyMillis = waterfallInfo != null ? waterfallInfo.getLatencyMillis() : -1L;
                callback.track(adUnitId, requestedPlacement, elapsedSince(lastLoadTime), null, ad.getNetworkName(), waterfallName, networkResponses, latencyMillis, ad.getCreativeId(), ad.getRevenue());
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                if (callback != null) {
                    callback.onVideoCompleted();
                }
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                // Recorded before the tracker check; onAdHidden measures playback time from this
                // value.
                lastStartTime = SystemClock.uptimeMillis();
                if (callback != null) {
                    callback.onVideoStarted();
                }
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                // Set before the tracker check so that onAdHidden sees the reward was delivered
                // and does not also grant the fallback reward.
                rewardGranted = true;
                if (callback == null) {
                    return;
                }

                RewardInfo rewardInfo = new RewardInfo();
                rewardInfo.setType(reward.getLabel());
                rewardInfo.setAmount(reward.getAmount());
                MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();
                String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
                int networkResponses = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                callback.reportReward(rewardInfo, adUnitId, placement, ad.getNetworkName(), waterfallName, networkResponses, ad.getCreativeId(), ad.getRevenue());
            }
        });

        // Revenue events go straight to RevenueTracker.trackRevenue, apart from the tracker.
        maxAd.setRevenueListener(RevenueTracker::trackRevenue);
        // The SDK's debug flag is applied before the first load starts.
        SdkStarter.configure(maxAd, AdSdk.getInstance().isDebugEnabled());
        maxAd.loadAd();
    }

    private boolean isGoogleNetwork(String name) {
        // Null or empty names count as non-Google, so the fallback grants their reward without the
        // 15-second rule.
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        // The match is a case-insensitive substring test, so "Google AdMob" and "ADMOB_BIDDING"
        // both count.
        return name.toLowerCase().contains("google") || name.toLowerCase().contains("admob");
    }

    @Override
    public void show(String placement) {
        if (!this.isReady()) {
            reportShowAttempt(placement, "Ad Not Ready");
            return;
        }
        // Cleared before showAd, so onAdHidden for this show sees only this show's reward
        // callback.
        rewardGranted = false;
        reportShowAttempt(placement, null);
        maxAd.showAd(placement);
        // Base bookkeeping runs after showAd and records the placement that the listener's reports
        // carry.
        super.show(placement);
    }
}

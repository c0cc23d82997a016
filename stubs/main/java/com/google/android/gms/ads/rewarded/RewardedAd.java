// Stand-in for Google Mobile Ads (AdMob) (see README).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAds;

/**
 * Stand-in for the Google Mobile Ads SDK's rewarded ad. Loads and shows follow the rules in
 * StandInAds; an ad shows once. Reward rule: a completed show earns 1 of type "reward".
 */
public class RewardedAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo(RewardedAd.class.getName());
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback callback) {
        StandInAds.load(context, "rewarded", adUnitId,
                () -> callback.onAdLoaded(new RewardedAd(adUnitId)),
                callback::onAdFailedToLoad);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // This stub ignores the activity and hands the fixed REWARDED_ECPM_MICROS to the
        // paid-event listener, where the SDK reports each impression's own value.
        StandInAds.showFullScreen("rewarded", adUnitId, shown, fullScreenContentCallback,
                onPaidEventListener, StandInAds.REWARDED_ECPM_MICROS, () -> {
                    // The reward is always 1 of type "reward" in this stub, where the SDK grants
                    // the amount and type set for the ad unit.
                    RewardItem item = new RewardItem(1, "reward");
                    Log.i(StandInAds.TAG, "rewarded earned " + item.getAmount() + " "
                            + item.getType() + " adUnitId=" + adUnitId);
                    if (listener != null) {
                        listener.onUserEarnedReward(item);
                    }
                });
        shown = true;
    }
}

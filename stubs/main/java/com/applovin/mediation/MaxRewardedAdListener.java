// Stand-in for AppLovin MAX (see README).
package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's rewarded ad listener.
 */
public interface MaxRewardedAdListener extends MaxAdListener {
    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}

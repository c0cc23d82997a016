/*
 * Extends AdEventHandler with abstract reward and video-progress callbacks, which BaseRewardedAd's
 * tracker forwards to whenever a listener is set.
 */
package app.ads.rewarded;

import ads.sdk.event.AdEventHandler;

public abstract class RewardedAdListener extends AdEventHandler {

    public abstract void onUserRewarded(RewardInfo reward);

    public abstract void onRewardedVideoStarted();

    public abstract void onRewardedVideoCompleted();
}

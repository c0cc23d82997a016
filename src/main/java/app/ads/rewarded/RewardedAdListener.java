package app.ads.rewarded;

import ads.sdk.event.AdEventHandler;

public abstract class RewardedAdListener extends AdEventHandler {

    public abstract void onRewardEarned(RewardInfo reward);

    public abstract void onVideoStarted();

    public abstract void onVideoCompleted();
}

/*
 * Base tracker for rewarded-ad events. flush passes this listener to EventLogger.logEvent, and
 * subclasses must supply reportReward for granted rewards. The video start and completion hooks do
 * nothing unless overridden.
 */
package app.ads.rewarded;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.sdk.event.EventLogger;
import ads.sdk.event.EventTracker;

public abstract class AdEventListener implements EventTracker {

    @Override
    public void flush() {
        EventLogger.logEvent(this);
    }

    public abstract void reportReward(RewardInfo reward, @NonNull String adUnit, @Nullable String placement, @Nullable String networkName, @Nullable String waterfallName, int networkResponses, @Nullable String creativeId, double revenue);

    public void onVideoStarted() {
    }

    public void onVideoCompleted() {
    }
}

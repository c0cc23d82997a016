/*
 * Base event tracker whose flush hands the tracker itself to EventLogger.logEvent.
 */
package app.interstitial;

import ads.sdk.event.EventLogger;
import ads.sdk.event.EventTracker;

public abstract class AdEventAdapter implements EventTracker {
    @Override
    public void flush() {
        EventLogger.logEvent(this);
    }
}

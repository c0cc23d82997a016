package ads.sdk.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Every method here has an empty body, so calling one records nothing and has no side effects.
 */
public final class EventLogger {

    public static void logEventWithRevenue(
            @NonNull EventTracker tracker,
            @Nullable String adType,
            @Nullable String network,
            @Nullable String placement,
            @Nullable String adUnitId,
            String eventName,
            int adId,
            @Nullable long timestamp,
            String adFormat,
            double value,
            long duration) {
    }

    public static void logEventWithCount(
            @NonNull EventTracker tracker,
            @Nullable String adType,
            @Nullable String network,
            @Nullable String placement,
            @Nullable String adUnitId,
            @Nullable String adFormat,
            String eventName,
            @Nullable int count,
            String extra,
            long timeStamp) {
    }

    public static void logEvent(EventTracker tracker) {
    }
}

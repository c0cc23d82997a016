/*
 * Static helpers that each take an EventTracker plus the fields of one ad event. The revenue
 * variant carries the same fields as the tracker's close event, including the on-screen time in
 * shownMillis. The count variant carries the failed-display fields.
 */
package ads.sdk.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class EventLogger {

    public static void logEventWithRevenue(
            @NonNull EventTracker tracker,
            @Nullable String adUnit,
            @Nullable String placement,
            @Nullable String size,
            @Nullable String networkName,
            String waterfallName,
            int networkResponses,
            long latencyMillis,
            String creativeId,
            double revenue,
            long shownMillis) {
    }

    public static void logEventWithCount(
            @NonNull EventTracker tracker,
            @Nullable String adUnit,
            @Nullable String errorMessage,
            @Nullable String placement,
            @Nullable String size,
            @Nullable String networkName,
            String waterfallName,
            int networkResponses,
            String creativeId,
            long elapsedMillis) {
    }

    /**
     * Takes only the tracker, with no event fields.
     */
    public static void logEvent(EventTracker tracker) {
    }
}

/*
 * Receiver for ad lifecycle events. Each event kind has its own track overload: failed display,
 * failed load, load, impression, close and click. The impression, close and click overloads share
 * most fields, and revenue travels as a double. flush is the one method that is not a track
 * overload.
 */
package ads.sdk.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Java tells the overloads apart only by their parameter types and order. A long in third place
 * selects the load overload, while a String there selects impression, close or click. Among those,
 * a long after networkResponses means impression or close, and a trailing long means close. Four
 * arguments mean a failed load.
 */
public interface EventTracker {

    /**
     * A failed display.
     */
    void track(
            @NonNull String adUnit,
            @Nullable String errorMessage,
            @Nullable String placement,
            @Nullable String size,
            @Nullable String networkName,
            @Nullable String waterfallName,
            int networkResponses,
            @Nullable String creativeId,
            long elapsedMillis);

    /**
     * A failed load.
     */
    void track(
            @NonNull String adUnit,
            String errorMessage,
            @Nullable String placement,
            long elapsedMillis);

    void flush();

    /**
     * A load: the same fields as an impression, with the load time third.
     */
    void track(
            @NonNull String adUnit,
            @Nullable String placement,
            long elapsedMillis,
            @Nullable String size,
            @Nullable String networkName,
            @Nullable String waterfallName,
            int networkResponses,
            long latencyMillis,
            @Nullable String creativeId,
            double revenue);

    /**
     * An impression.
     */
    void track(
            @NonNull String adUnit,
            @Nullable String placement,
            @Nullable String size,
            @Nullable String networkName,
            @Nullable String waterfallName,
            int networkResponses,
            long latencyMillis,
            @Nullable String creativeId,
            double revenue);

    /**
     * A close, with the time the ad was on screen.
     */
    void track(
            @NonNull String adUnit,
            @Nullable String placement,
            @Nullable String size,
            @Nullable String networkName,
            @Nullable String waterfallName,
            int networkResponses,
            long latencyMillis,
            @Nullable String creativeId,
            double revenue,
            long shownMillis);

    /**
     * A click: the fields of an impression without the latency.
     */
    void track(
            @NonNull String adUnit,
            @Nullable String placement,
            @Nullable String size,
            @Nullable String networkName,
            @Nullable String waterfallName,
            int networkResponses,
            @Nullable String creativeId,
            double revenue);
}

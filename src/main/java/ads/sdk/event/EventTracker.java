package ads.sdk.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Receives ad lifecycle and revenue records; implementations tell the overloads apart by their
 * parameter lists.
 */
public interface EventTracker {

    /**
     * Unlike the other overloads, adFormat is an int here and adId is a String.
     */
    void track(
            @NonNull String sdkType,
            @Nullable String eventName,
            @Nullable String adType,
            @Nullable String network,
            @Nullable String placement,
            @Nullable String adUnitId,
            int adFormat,
            @Nullable String adId,
            long timeStamp);

    void track(
            @NonNull String sdkType,
            String type,
            @Nullable String network,
            long timeStamp);

    /**
     * Expected to send any records that the track calls have buffered.
     */
    void flush();

    /**
     * Same fields as the next overload, with elapsedTime placed second instead of last.
     */
    void track(
            @NonNull String sdkType,
            @Nullable String adType,
            long elapsedTime,
            @Nullable String network,
            @Nullable String placement,
            @Nullable String adUnitId,
            int adId,
            long timeStamp,
            @Nullable String adFormat,
            double revenue);

    void track(
            @NonNull String sdkType,
            @Nullable String adType,
            @Nullable String network,
            @Nullable String placement,
            @Nullable String adUnitId,
            int adId,
            long timeStamp,
            @Nullable String adFormat,
            double revenue);

    void track(
            @NonNull String sdkType,
            @Nullable String adType,
            @Nullable String network,
            @Nullable String placement,
            @Nullable String adUnitId,
            int adId,
            long timeStamp,
            @Nullable String adFormat,
            double revenue,
            long elapsedTime);

    /**
     * The only revenue overload that takes no timestamp.
     */
    void track(
            @NonNull String sdkType,
            @Nullable String adType,
            @Nullable String network,
            @Nullable String placement,
            @Nullable String adUnitId,
            int adId,
            @Nullable String adFormat,
            double revenue);
}

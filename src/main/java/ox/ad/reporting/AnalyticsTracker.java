package ox.ad.reporting;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

import ads.sdk.AdSdk;

/**
 * Sends each event routed by AdEvents to analytics and to attribution.
 */
public class AnalyticsTracker {

    /**
     * A null bundle goes to both analytics and attribution as an event without parameters.
     */
    public static void logEvent(@NonNull String eventName, @Nullable Bundle bundle) {
        // Without an app context only the analytics side is skipped; attribution needs none.
        Context context = AdSdk.getInstance().getAppContext();
        if (context != null) {
            FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
        }
        AdjustRevenueTracker.trackAdjustEvent(eventName, bundle);
        // Printed only when Logger debugging is on.
        Logger.logInfo("Event => " + eventName);
    }
}

package ox.ad.reporting;

import android.content.Context;
import android.text.TextUtils;

import com.adjust.sdk.AdjustAttribution;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Keeps the latest Adjust attribution and reports its network to analytics when it changes.
 */
public class AttributionTracker {
    /**
     * Created eagerly. Setting an attribution does nothing until init supplies a context.
     */
    private static final AttributionTracker instance = new AttributionTracker();

    private Context appContext;
    private AdjustAttribution attribution;

    private AttributionTracker() {
    }

    public static AttributionTracker getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Only the application context is kept, so a passed activity is not held.
        appContext = context.getApplicationContext();
    }

    public void setAttribution(AdjustAttribution newAttribution) {
        // Adjust has no attribution before its start, and before init there is no context to
        // report with; in both cases the call is ignored.
        if (newAttribution == null || appContext == null) return;

        // The first attribution is always reported, since there is nothing to compare with. Two
        // null networks count as equal.
        AdjustAttribution previous = attribution;
        attribution = newAttribution;
        // Only a change of network is reported, so the same network is sent once however many
        // ads are shown.
        if (previous != null && TextUtils.equals(previous.network, newAttribution.network)) return;

        FirebaseAnalytics.getInstance(appContext).setUserProperty("attribution_network", newAttribution.network);
        Logger.logInfo("Attribution => " + newAttribution);
    }
}

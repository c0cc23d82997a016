// Stand-in for Adjust (see README).
package com.adjust.sdk;

import android.util.Log;

/**
 * Stand-in for the Adjust SDK: logs the start, events and ad revenue it would send.
 */
public class Adjust {
    private static final String TAG = "Adjust";
    private static final AdjustInstance defaultInstance = new AdjustInstance();

    private Adjust() {
    }

    public static AdjustInstance getDefaultInstance() {
        return defaultInstance;
    }

    public static void onCreate(AdjustConfig config) {
        defaultInstance.start();
        Log.i(TAG, "start: appToken=" + config.appToken + ", environment=" + config.environment
                + ", attribution=" + defaultInstance.getAttribution().network);
    }

    public static void trackEvent(AdjustEvent event) {
        // Only logs the event, while the Adjust SDK queues it and sends it to its servers.
        Log.i(TAG, "trackEvent: token=" + event.eventToken
                + ", revenue=" + event.revenue + " " + event.currency
                + ", callbackParams=" + event.callbackParameters);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        Log.i(TAG, "trackAdRevenue: source=" + adRevenue.source
                + ", revenue=" + adRevenue.revenue + ", currency=" + adRevenue.currency
                + ", network=" + adRevenue.adRevenueNetwork
                + ", unit=" + adRevenue.adRevenueUnit
                + ", placement=" + adRevenue.adRevenuePlacement);
    }
}

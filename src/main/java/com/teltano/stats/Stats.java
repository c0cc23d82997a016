/*
 * Forwards a named game event to Firebase Analytics with no parameters, through the running
 * SugarActivity; nothing is sent while none exists.
 */
package com.teltano.stats;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teltano.sugar.SugarActivity;

/**
 * Game statistics: each event goes to analytics.
 */
public class Stats {
    public static void onEvent(String event) {
        SugarActivity activity = SugarActivity.instance;
        if (activity == null) return;
        FirebaseAnalytics.getInstance(activity).logEvent(event, null);
    }
}

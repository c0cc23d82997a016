/*
 * Dispatches process lifecycle events to AdMobAppOpenAd, mapping ON_START, ON_RESUME and ON_STOP
 * to its onStart, onResume and onStop; other events do nothing.
 */
package com.teltano.ad;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Bridge class to allow calling events from lifecycle class
 */
public class AdMobAppOpenAd_LifecycleAdapter implements GeneratedAdapter {

    final AdMobAppOpenAd target;

    AdMobAppOpenAd_LifecycleAdapter(AdMobAppOpenAd target) {
        this.target = target;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;

        // The target has no ON_ANY handler, so the any-event pass is ignored.
        if (onAny) return;

        if (event == Lifecycle.Event.ON_START) {
            // With a logger present, the call goes through only if the logger approves this method
            // name and call type, which keeps it from running twice for one event.
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                this.target.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                this.target.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                this.target.onStop();
            }
        }
    }
}

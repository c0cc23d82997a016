// Stand-in for SafeDK (see README).
package com.safedk.android.analytics.brandsafety;

import android.util.Log;
import android.view.MotionEvent;

/**
 * Stand-in for SafeDK's touch detection: only logs the touch.
 */
public class DetectTouchUtils {
    private static final String TAG = "SafeDK";

    private DetectTouchUtils() {
    }

    public static void activityOnTouch(String sdkPackage, MotionEvent event) {
        Log.d(TAG, "activityOnTouch: " + sdkPackage + " action="
                + (event != null ? MotionEvent.actionToString(event.getActionMasked()) : "null"));
    }
}

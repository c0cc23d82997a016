// Stand-in for SafeDK (see README).
package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for SafeDK's logger: writes the message to the Android log.
 */
public class Logger {
    private static final String TAG = "SafeDK";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}

// Stand-in for SafeDK (see README).
package com.safedk.android.internal;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for SafeDK's start-up bridge: only logs the call.
 */
public class DexBridge {
    private static final String TAG = "SafeDK";

    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Context context) {
        Log.d(TAG, "appClassOnCreateBefore: " + context.getClass().getName());
    }
}

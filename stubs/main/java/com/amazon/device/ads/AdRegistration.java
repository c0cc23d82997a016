// Stand-in for Amazon APS (see README).
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for Amazon APS registration: keeps the app id and context that bid requests use and
 * logs the settings it is given.
 */
public class AdRegistration {
    static final String TAG = "AmazonAps";
    private static AdRegistration instance;

    final Context context;

    private AdRegistration(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdRegistration getInstance(String appId, Context context) {
        if (instance == null) {
            instance = new AdRegistration(context);
            Log.i(TAG, "registered appId=" + appId);
        }
        return instance;
    }

    static synchronized AdRegistration current() {
        return instance;
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
        Log.i(TAG, "setAdNetworkInfo: " + info);
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        Log.i(TAG, "setMRAIDSupportedVersions: " + Arrays.toString(versions));
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        Log.i(TAG, "setMRAIDPolicy: " + policy);
    }
}

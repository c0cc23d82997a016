/*
 * Writes debug, error and info lines to logcat under one tag, with a mediation prefix. Every
 * method returns without logging while debugEnabled is false.
 */
package ox.ad.reporting;

import android.content.Context;
import android.util.Log;

import ads.sdk.AdSdk;

public class Logger {

    /**
     * Defaults to false.
     */
    private static boolean debugEnabled ;

    public static void logDebug(String message) {
        if (!debugEnabled) return;
        Log.d("OxAdSdk", getMediationPrefix() + message);
    }

    public static void logError(String message) {
        if (!debugEnabled) return;
        Log.e("OxAdSdk", getMediationPrefix() + message);
    }

    public static void logInfo(String message) {
        if (!debugEnabled) return;
        Log.i("OxAdSdk", getMediationPrefix() + message);
    }

    public static void logTagged(String tag, String message) {
        if (!debugEnabled) return;
        Log.d("OxAdSdk", "[" + tag + "] " + getMediationPrefix() + message);
    }

    private static String getMediationPrefix() {
        // No prefix until the SDK is initialized and has an app context.
        if (!AdSdk.getInstance().isInitialized()) return "";

        Context context = AdSdk.getInstance().getAppContext();
        if (null == context) return "";

        int mediationType = AdSdk.getInstance().detectPlatform(context);

        // 0: MAX, 1: AdMob
        if (mediationType == 0) {
            return "[Mediation: MAX], ";
        } else if (mediationType == 1) {
            return "[Mediation: AdMob], ";
        }

        // Platform codes other than 0 and 1 get no prefix.
        return "";
    }
}

// Stand-in for Google Mobile Ads (AdMob) (see README).
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads SDK: the rules shared by its ad types (not an SDK class).
 */
public final class StandInAds {
    public static final String TAG = "GoogleMobileAds";

    /**
     * Revenue rule: each impression earns a fixed eCPM per format, paid in USD as
     * eCPM / 1000 per impression, in micros: banner 0.50 USD (500 micros), interstitial
     * 5.00 USD (5000 micros), rewarded 10.00 USD (10000 micros).
     */
    public static final long BANNER_ECPM_MICROS = 500_000L;
    public static final long INTERSTITIAL_ECPM_MICROS = 5_000_000L;
    public static final long REWARDED_ECPM_MICROS = 10_000_000L;

    private StandInAds() {
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Load rule: completes on the main looper; fills while the device has a connected network,
     * else fails with a LoadAdError that says so.
     */
    public static void load(Context context, String format, String adUnitId, Runnable onFill,
            LoadFailure onFail) {
        Log.i(TAG, "load " + format + " adUnitId=" + adUnitId);
        post(() -> {
            if (isConnected(context)) {
                Log.i(TAG, format + " loaded adUnitId=" + adUnitId);
                onFill.run();
            } else {
                LoadAdError error = new LoadAdError("No network connection: " + format + " ad for "
                        + adUnitId + " not filled");
                Log.i(TAG, format + " failed to load: " + error);
                onFail.onFailed(error);
            }
        });
    }

    /** Paid event value of one impression at the given eCPM. */
    public static AdValue impressionValue(long ecpmMicros) {
        return new AdValue(ecpmMicros / 1000, "USD");
    }

    /**
     * Show rule for full-screen ads, reported on the main looper: an ad shows once; a loaded ad
     * reports showed, impression, a paid event, the reward (rewarded only), then dismissed; an ad
     * already shown reports a show failure.
     */
    public static void showFullScreen(String format, String adUnitId, boolean alreadyShown,
            FullScreenContentCallback callback, OnPaidEventListener paidListener,
            long ecpmMicros, Runnable reward) {
        if (alreadyShown) {
            AdError error = new AdError("The " + format + " ad for " + adUnitId
                    + " has already been shown");
            Log.i(TAG, format + " failed to show: " + error);
            post(() -> {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(error);
                }
            });
            return;
        }
        Log.i(TAG, "show " + format + " adUnitId=" + adUnitId);
        post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (paidListener != null) {
                AdValue value = impressionValue(ecpmMicros);
                Log.i(TAG, format + " paid " + value);
                paidListener.onPaidEvent(value);
            }
            if (reward != null) {
                reward.run();
            }
            Log.i(TAG, format + " dismissed adUnitId=" + adUnitId);
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    public interface LoadFailure {
        void onFailed(LoadAdError error);
    }
}

package ox.ad.reporting;

import android.content.Context;
import android.content.SharedPreferences;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * Records the SDK's first start and passes the SDK settings to each MAX ad before it loads.
 */
public class SdkStarter {

    /**
     * Must run before any paid event to anchor the one-day LTV window. Without it, RevenueTracker
     * treats each payment as the first start.
     */
    public static void start(Context context) {
        // The first start is written only when absent, so later starts keep the original time.
        // RevenueTracker reads it for the one-day LTV window.
        SharedPreferences prefs = context.getSharedPreferences("OxSDK_first_start", Context.MODE_PRIVATE);
        if (!prefs.contains("pref_key_first_start")) {
            prefs.edit().putLong("pref_key_first_start", System.currentTimeMillis()).apply();
        }
        Logger.logInfo("SDK started");
    }

    /**
     * There is one overload per MAX ad type. The flag is sent as the string "true" or "false"
     * before the ad loads.
     */
    public static void configure(MaxInterstitialAd ad, boolean debug) {
        ad.setExtraParameter("debug", String.valueOf(debug));
    }

    public static void configure(MaxAdView ad, boolean debug) {
        ad.setExtraParameter("debug", String.valueOf(debug));
    }

    public static void configure(MaxRewardedAd ad, boolean debug) {
        ad.setExtraParameter("debug", String.valueOf(debug));
    }
}

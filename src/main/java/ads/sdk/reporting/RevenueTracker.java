package ads.sdk.reporting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.AdValue;

import java.util.concurrent.TimeUnit;

import ads.sdk.AdSdk;
import app.adconfig.AdEventConfig;
import ox.ad.reporting.AdEvents;
import ox.ad.reporting.Logger;
import ox.ad.reporting.LtvTracker;

/**
 * The one place where paid events of both platforms enter reporting: revenue, stored LTV, the
 * one-day LTV tiers and the total revenue event.
 */
public class RevenueTracker {
    /**
     * Paid events only count toward the LTV tiers while less than this much time has passed since
     * the first start recorded by SdkStarter.
     */
    private static final long ONE_DAY_MS = TimeUnit.DAYS.toMillis(1);
    /**
     * Total_Ads_Revenue_001 fires once one cent (0.01 USD) has been gathered.
     */
    private static final double TOTAL_REVENUE_STEP = 0.01;

    /**
     * MAX entry point. The impression is reported first, then the shared paid-event path runs with
     * MAX's own revenue value.
     */
    public static void trackRevenue(@NonNull MaxAd ad) {
        AdEvents.trackMaxImpression(ad);

        double revenue = ad.getRevenue();
        Bundle bundle = new Bundle();
        bundle.putString("ad_platform", "MAX");
        bundle.putDouble("revenue", revenue);
        bundle.putString("networkName", ad.getNetworkName());
        bundle.putString("adUnitIdentifier", ad.getAdUnitId());
        bundle.putString("placement", ad.getPlacement());
        trackPaidEvent(revenue, bundle);
    }

    /**
     * AdMob entry point. For example, 5000 micros become 0.005 USD.
     */
    public static void trackRevenue(String adUnit, String format, String network, @NonNull AdValue value) {
        // AdMob pays in micros; the revenue is reported in USD.
        double revenue = value.getValueMicros() / 1_000_000.0;
        Logger.logInfo("AdMob " + format + " paid " + value.getValueMicros() + " micros " + value.getCurrencyCode());

        Bundle bundle = new Bundle();
        bundle.putString("ad_platform", "AdMob");
        bundle.putDouble("revenue", revenue);
        bundle.putString("adNetwork", network);
        // AdMob has no separate placement, so the ad unit goes under "placement_id".
        bundle.putString("placement_id", adUnit);
        trackPaidEvent(revenue, bundle);
    }

    /**
     * The impression revenue event and the LTV update always run. The tiers and the total revenue
     * event need an app context and are skipped without one.
     */
    private static void trackPaidEvent(double revenue, @NonNull Bundle bundle) {
        AdEvents.logEvent("Ad_Impression_Revenue", bundle);
        // The LTV is updated before the tiers read it, so a payment counts toward the tiers it
        // completes.
        LtvTracker.trackLtv(revenue);

        Context context = AdSdk.getInstance().getAppContext();
        if (context == null) return;

        trackLtvTiers(context);
        trackTotalRevenue(context, revenue);
    }

    private static void trackLtvTiers(Context context) {
        // SdkStarter.start records the first start; without it the window counts from now.
        long now = System.currentTimeMillis();
        long firstStart = context.getSharedPreferences("OxSDK_first_start", Context.MODE_PRIVATE)
                .getLong("pref_key_first_start", now);

        // Without a listener there are no samples, and after the first 24 hours no tier fires.
        double[] samples = AdEvents.getAdValues();
        if (samples == null || now - firstStart >= ONE_DAY_MS) return;

        SharedPreferences prefs = context.getSharedPreferences("OxSDK_ad_revenue", Context.MODE_PRIVATE);
        // A tier fires once the LTV reaches its sample. For example, an LTV of 0.3 fires Top30 and
        // Top60 but not Top20.
        double ltv = LtvTracker.getStoredLtv();
        // Samples come in the Top10 to Top60 order, so tier N reads index N - 1. Each tier fires
        // at most once ever, whatever happens to the LTV later.
        for (int tier = 1; tier <= 6 && tier <= samples.length; tier++) {
            String eventName = AdEventConfig.ltvEventName(tier);
            String firedKey = "pref_key_fired_" + eventName;
            // The fired flag is stored before logging, so a tier cannot fire twice even if logging
            // fails.
            if (prefs.getBoolean(firedKey, false) || ltv < samples[tier - 1]) continue;

            prefs.edit().putBoolean(firedKey, true).apply();
            AdEvents.logEvent(eventName, null);
        }
    }

    private static void trackTotalRevenue(Context context, double revenue) {
        SharedPreferences prefs = context.getSharedPreferences("OxSDK_ad_revenue", Context.MODE_PRIVATE);
        // The gathered revenue is kept as the bits of a double, since a float would fall short of
        // the 0.01 step after small additions.
        double gathered = Double.longBitsToDouble(prefs.getLong("pref_key_total_revenue", 0L)) + revenue;
        // Example: three payments of 0.004 gather 0.012, which fires one event with value 0.012. A
        // fourth payment starts again at 0.004.
        if (gathered >= TOTAL_REVENUE_STEP) {
            // The event carries all the revenue gathered since the last one, and the gathering
            // restarts from 0 instead of keeping the part above the step.
            Bundle bundle = new Bundle();
            bundle.putDouble("value", gathered);
            bundle.putString("currency", "USD");
            AdEvents.logEvent("Total_Ads_Revenue_001", bundle);
            gathered = 0;
        }
        // Stored as raw long bits to pair with longBitsToDouble above. An absent key reads as 0L,
        // which is 0.0.
        prefs.edit().putLong("pref_key_total_revenue", Double.doubleToRawLongBits(gathered)).apply();
    }
}

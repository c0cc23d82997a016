/*
 * Tests RevenueTracker through its two entry points. MAX revenue is reached by driving the game's
 * AdProvider, and AdMob revenue is fed directly with paid(). Each assertion counts lines logged by
 * the analytics and attribution layers, so an expected string has to match the logged event text.
 */
package ads.sdk.reporting;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.google.android.gms.ads.AdValue;
import com.teltano.ad.AdProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystem;

import java.util.concurrent.TimeUnit;

import host.GameTest;

public class RevenueTrackerTest extends GameTest {
    /**
     * Micros to USD: 300_000 is 0.3, 1_000_000 is 1.0 and 4000 is 0.004.
     */
    private static void paid(long micros) {
        RevenueTracker.trackRevenue("unit", "interstitial", "network", new AdValue(micros, "USD"));
    }

    @Test
    public void maxPaidEventsReachAttributionAnalyticsAndTheStoredLtv() {
        AdProvider provider = startGame().getAdProvider();
        provider.setPlacement(1, "level_end");
        idle(100);
        // The bundle carries the placement set just above and a revenue of 0.005.
        assertEquals(1, count("FirebaseAnalytics", "logEvent: Ad_Impression_Revenue {adUnitIdentifier=YOUR_MAX_INTERSTITIAL_AD_UNIT_ID, ad_platform=MAX, networkName=MAX stand-in, placement=level_end, revenue=0.005}"));
        assertEquals(1, count("Adjust", "trackAdRevenue: source=applovin_max_sdk, revenue=0.005, currency=USD, network=MAX stand-in, unit=YOUR_MAX_INTERSTITIAL_AD_UNIT_ID, placement=level_end"));
        assertEquals(1, count("FirebaseAnalytics", "logEvent: ad_impression {ad_format=INTERSTITIAL"));
        assertEquals(0.0055, provider.getEcpm(), 1e-6);
    }

    @Test
    public void admobPaidEventsCarryTheirNetworkAndUnit() {
        app().getSharedPreferences("OxSDK_switchMediation", 0).edit().putInt("mediationTypeKey", 1).commit();
        // Stored type 1 selects AdMob; calling destroy() then yields a paid event of 500 micros,
        // which prints as 5.0E-4 USD.
        startGame().getAdProvider().destroy();
        idle(100);
        assertEquals(1, count("Adjust", "trackAdRevenue: source=admob_sdk, revenue=5.0E-4, currency=USD"));
        assertEquals(1, count("FirebaseAnalytics", "ad_platform=AdMob, placement_id=YOUR_ADMOB_BANNER_AD_UNIT_ID, revenue=5.0E-4}"));
    }

    @Test
    public void ltvTiersFireOnceEachWithinTheFirstDay() {
        // The network is off, so the revenue in these tests comes from the paid() calls.
        setNetwork(false);
        AdProvider provider = startGame().getAdProvider();
        // The 0.3 LTV reaches the Top30 and Top60 samples but not the Top20 one.
        paid(300_000);
        assertEquals(0, count("FirebaseAnalytics", "AdLTV_OneDay_Top20Percent"));
        assertEquals(1, count("FirebaseAnalytics", "logEvent: AdLTV_OneDay_Top30Percent"));
        assertEquals(1, count("FirebaseAnalytics", "logEvent: AdLTV_OneDay_Top60Percent"));
        // The stored LTV is also set as a user property.
        assertEquals(1, count("FirebaseAnalytics", "setUserProperty: lt_ad_value=0.3"));

        // The second 0.3 brings the LTV to 0.6, which reaches Top10; Top30 stays at one event
        // because its fired flag is kept in preferences.
        paid(300_000);
        assertEquals(1, count("FirebaseAnalytics", "logEvent: AdLTV_OneDay_Top10Percent"));
        assertEquals(1, count("FirebaseAnalytics", "logEvent: AdLTV_OneDay_Top30Percent"));
        // A fired tier also reaches attribution with its event token.
        assertEquals(1, count("Adjust", "trackEvent: token=YOUR_TOP30_PERCENT_EVENT_TOKEN"));
        assertEquals(1, provider.getRetryCount());
    }

    @Test
    public void noTierFiresAfterTheFirstDay() {
        setNetwork(false);
        startGame();
        SharedPreferences start = app().getSharedPreferences("OxSDK_first_start", 0);
        // Moves the recorded first start two days back, past the one-day window, so even a full 1
        // USD payment fires no tier.
        start.edit().putLong("pref_key_first_start", ShadowSystem.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)).commit();
        paid(1_000_000);
        assertEquals(0, count("FirebaseAnalytics", "AdLTV_OneDay"));
    }

    @Test
    public void totalRevenueFiresEachTimeOneCentIsGathered() {
        setNetwork(false);
        startGame();
        // Two payments gather 0.008, under the 0.01 step; the third makes 0.012, which fires one
        // event carrying 0.012 and resets the total to 0.
        paid(4000);
        paid(4000);
        assertEquals(0, count("FirebaseAnalytics", "Total_Ads_Revenue_001"));
        paid(4000);
        assertEquals(1, count("FirebaseAnalytics", "logEvent: Total_Ads_Revenue_001 {currency=USD, value=0.012"));
        assertEquals(1, count("Adjust", "token=YOUR_TOTAL_ADS_REVENUE_EVENT_TOKEN, revenue=0.012"));
        // The fourth payment leaves only 0.004 gathered after the reset, so the count stays at
        // one.
        paid(4000);
        assertEquals(1, count("FirebaseAnalytics", "Total_Ads_Revenue_001"));
    }
}

/*
 * Checks that analytics events are routed by the tier of the LtvProvider set on AdSdk, and that ad
 * events carry the ad and network details. useTier installs a provider with fixed Adjust tokens t1
 * to t8 and the given tier. sent counts Firebase logEvent lines for one event name.
 */
package ox.ad.reporting;

import static org.junit.Assert.assertEquals;

import androidx.annotation.NonNull;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import ads.sdk.AdSdk;
import ads.sdk.LtvEvent;
import ads.sdk.LtvProvider;
import host.GameTest;

public class AdEventsTest extends GameTest {
    private static void useTier(int tier) {
        AdSdk.getInstance().setListener(new LtvProvider() {
            @NonNull
            @Override
            public LtvEvent getLtvEvent() {
                return new LtvEvent.Builder().setTop10Percent("t1").setTop20Percent("t2").setTop30Percent("t3")
                        .setTop40Percent("t4").setTop50Percent("t5").setTop60Percent("t6")
                        .setAdImpressionRevenue("t7").setTotalAdsRevenue("t8").build();
            }

            @Override
            public int getTier() {
                return tier;
            }

            @Override
            public double[] getRevenueSamples() {
                return new double[0];
            }
        });
    }

    private static long sent(String event) {
        // The trailing " {" stops a name from also matching a longer event name that starts with
        // it.
        return count("FirebaseAnalytics", "logEvent: " + event + " {");
    }

    @Test
    public void tierRoutesEventGroupsWhileLtvEventsAlwaysPass() {
        setNetwork(false);
        startGame();
        // Drops the startup logs so that counts cover only the calls below.
        ShadowLog.clear();
        useTier(0);
        // Tier 0 must block Ad_Request, yet still send the one-day LTV event to Firebase and to
        // Adjust with token t1, which is set as the top 10 percent token.
        AdEvents.trackAdRequest("banner", "unit", null);
        AdEvents.logEvent("AdLTV_OneDay_Top10Percent", null);
        assertEquals(0, sent("Ad_Request"));
        assertEquals(1, sent("AdLTV_OneDay_Top10Percent"));
        assertEquals(1, count("Adjust", "trackEvent: token=t1"));

        // Tier 1 passes Ad_Request but blocks the consent event; tier 2 then passes that consent
        // event.
        useTier(1);
        AdEvents.trackAdRequest("banner", "unit", null);
        AdEvents.logEvent("consent_gdpr_yes", null);
        assertEquals(1, sent("Ad_Request"));
        assertEquals(0, sent("consent_gdpr_yes"));

        useTier(2);
        AdEvents.logEvent("consent_gdpr_yes", null);
        assertEquals(1, sent("consent_gdpr_yes"));
    }

    @Test
    public void adEventsCarryTheAdAndTheNetwork() {
        setNetwork(true);
        startGame();
        // Online at startup, the first interstitial request must log network state 1 and type 5,
        // along with its unit and version.
        assertEquals(1, count("FirebaseAnalytics", "logEvent: Ad_Request {AdFormat=interstitial, AdUnitId=YOUR_MAX_INTERSTITIAL_AD_UNIT_ID, NetworkState=1, NetworkType=5, Version=1.0.6}"));
    }

    @Test
    public void showFailuresCarryTheReasonAndTheFailureInterval() {
        setNetwork(false);
        startGame();
        // Two requests are made offline, then a third after 3 s. Its report must give Failed
        // interval: 3000, matching the idle between them, with network state and type 0.
        game.get().getAdProvider().setPlacement(1, "level_end");
        game.get().getAdProvider().setPlacement(1, "level_end");
        idle(3000);
        game.get().getAdProvider().setPlacement(1, "level_end");
        assertEquals(1, count("FirebaseAnalytics", "Limitation=Ad not ready sdk-isAdReady:false, Reason: Ad load failed, Failed interval: 3000, NetworkState=0, NetworkType=0, Placement=level_end"));
    }
}

/*
 * Tests when ads start loading under the consent rules. Loading is counted from the AppLovinMax
 * "loadAd #" lines, and the locale decides whether the rules apply. A stored status of -1 or 1 is
 * read as refusal or grant.
 */
package com.teltano.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Locale;

import host.GameTest;
import host.ShadowAdProvider;
import host.ShadowSugar;

public class ConsentGateTest extends GameTest {
    private static long loads() {
        return count("AppLovinMax", "loadAd #");
    }

    @Test
    public void notAskedUnderConsentRulesAsksTheGameAndWaitsForItsAnswer() {
        // France with nothing stored: the game is asked once to show its dialog, and nothing
        // loads. Calling hide() then leads, within 3 s, to consent set false and loading.
        Locale.setDefault(Locale.FRANCE);
        AdProvider provider = startGame().getAdProvider();
        assertEquals(1, gameCallbacks().stream().filter("showConsentDialog"::equals).count());
        assertEquals(0, loads());

        provider.hide();
        idle(3000);
        assertEquals(1, count("AppLovinSdk", "setHasUserConsent: false"));
        assertTrue(loads() > 0);
    }

    @Test
    public void storedRefusalLoadsWithoutConsent() {
        Locale.setDefault(Locale.UK);
        ShadowAdProvider.setGdprConsentStatus(-1);
        startGame();
        assertEquals(1, count("AppLovinSdk", "setHasUserConsent: false"));
        assertTrue(loads() > 0);
        // With a stored answer the game gets no callback.
        assertTrue(gameCallbacks().isEmpty());
    }

    @Test
    public void storedGrantLoadsWithConsent() {
        Locale.setDefault(Locale.ITALY);
        ShadowAdProvider.setGdprConsentStatus(1);
        startGame();
        assertEquals(1, count("AppLovinSdk", "setHasUserConsent: true"));
        assertTrue(loads() > 0);
    }

    @Test
    public void outsideConsentRulesLoadsAtOnceAndPreloadGrants() {
        // The default locale is outside the rules, so loading starts without any consent call;
        // preload() then sets consent true.
        AdProvider provider = startGame().getAdProvider();
        assertTrue(loads() > 0);
        assertEquals(0, count("AppLovinSdk", "setHasUserConsent"));

        provider.preload();
        assertEquals(1, count("AppLovinSdk", "setHasUserConsent: true"));
    }

    @Test
    public void adsRemovedByPurchaseLeaveOnlyRewardedLoading() {
        // With ads turned off by purchase, no banner, interstitial or app-open ad is requested;
        // only the rewarded unit loads.
        ShadowSugar.setAdEnabled(false);
        startGame();
        assertEquals(0, count("AppLovinMax", "BANNER"));
        assertEquals(0, count("AppLovinMax", "INTERSTITIAL"));
        assertEquals(0, count("GoogleMobileAds", "app-open"));
        assertTrue(count("AppLovinMax", "REWARDED YOUR_MAX_REWARD_AD_UNIT_ID loadAd") > 0);
    }
}

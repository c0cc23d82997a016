/*
 * Tests how AdSdk picks its mediation platform and reports consent. The platform comes from the
 * mediationTypeKey stored in the OxSDK_switchMediation preferences, or from setStyle when none is
 * stored. The log line counting completions tells which platform finished. Initialization finishes
 * asynchronously, so each check comes after idle time.
 */
package ads.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;

import java.util.Locale;

import app.consent.ConsentState;
import host.GameTest;

public class AdSdkTest extends GameTest {
    /**
     * commit writes synchronously, so the type is stored before the next initialize call reads it.
     */
    private static void storeMediationType(int type) {
        SharedPreferences prefs = app().getSharedPreferences("OxSDK_switchMediation", 0);
        prefs.edit().putInt("mediationTypeKey", type).commit();
    }

    @Test
    public void styleChoosesPlatformWhenNoTypeIsStoredAndListenersRunOnCompletion() {
        AdSdk sdk = AdSdk.getInstance();
        // With nothing stored, style 1 leads to AdMob, as the single AdMob completion line shows.
        sdk.setStyle(1);
        boolean[] done = {false};
        sdk.initialize(app(), () -> done[0] = true);
        // initialize returns before the listener runs; it runs only after idle time.
        assertFalse(done[0]);
        idle(1000);
        assertTrue(done[0]);
        assertTrue(sdk.isInitialized());
        assertEquals(1, count("AcmeAdSdk", "(AdMob) initialization completed"));
    }

    @Test
    public void storedTypeWinsOverStyleAndUnknownTypeThrows() {
        storeMediationType(0);
        AdSdk sdk = AdSdk.getInstance();
        sdk.setStyle(1);
        sdk.initialize(app(), null);
        idle(1000);
        assertEquals(1, count("AcmeAdSdk", "(MAX) initialization completed"));

        // Type 7 matches no platform, so initialize throws at once.
        storeMediationType(7);
        assertThrows(IllegalArgumentException.class, () -> sdk.initialize(app(), null));
    }

    @Test
    public void maxRecordsThatConsentRulesApplyInTheEea() {
        // A German locale falls under the consent rules, so the state moves from UNKNOWN to
        // APPLIES once MAX finishes.
        Locale.setDefault(Locale.GERMANY);
        AdSdk sdk = AdSdk.getInstance();
        sdk.initialize(app(), null);
        assertEquals(ConsentState.UNKNOWN, sdk.getConsentState().getState());
        idle(1000);
        assertEquals(ConsentState.APPLIES, sdk.getConsentState().getState());
    }

    @Test
    public void providerLoadOpensTheMediationDebugger() {
        startGame().getAdProvider().load();
        assertEquals(1, count("AppLovinSdk", "showMediationDebugger"));
        assertEquals("ACMESDK-Game-Android V1.0.1", AdSdk.getInstance().getSdkVersion());
    }
}

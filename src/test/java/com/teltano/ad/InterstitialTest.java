/*
 * Checks the interstitial placement (id 1) through the game's AdProvider. It covers showing when
 * an ad is ready, the house ad and the not-ready report when offline, the growing gaps between
 * retries, and reloading when the connection returns. Each test reads its results from log lines
 * counted by tag and from the callbacks the game receives. It moves the main looper forward with
 * idle so that delayed work runs.
 */
package com.teltano.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.FrameLayout;

import com.welsalin.merge2048.MainActivity;

import org.junit.Test;

import host.GameTest;

public class InterstitialTest extends GameTest {
    @Test
    public void readyInterstitialShowsTellsTheGameAndReloadsAfterClose() {
        AdProvider provider = startGame().getAdProvider();
        assertTrue(provider.isPlacementReady(1));
        provider.setPlacement(1, "level_end");
        // The show runs later on the looper, so 100 ms lets it happen before the counts are read.
        idle(100);
        assertEquals(1, gameCallbacks().stream().filter("onInterstitialShowing"::equals).count());
        assertEquals(1, count("AppLovinMax", "INTERSTITIAL YOUR_MAX_INTERSTITIAL_AD_UNIT_ID showAd(level_end): shows"));
        // 3000 ms covers the close and the reload after it, which must be the unit's second load
        // ("#2"). After that reload the placement is ready again.
        idle(3000);
        assertEquals(1, count("AppLovinMax", "INTERSTITIAL YOUR_MAX_INTERSTITIAL_AD_UNIT_ID loadAd #2"));
        assertTrue(provider.isPlacementReady(1));
    }

    @Test
    public void notReadyFallsBackToTheHouseAdThenReportsNotReady() {
        setNetwork(false);
        MainActivity activity = startGame();
        AdProvider provider = activity.getAdProvider();
        assertFalse(provider.isPlacementReady(1));
        FrameLayout frame = activity.getFrameLayout();
        int views = frame.getChildCount();

        // Offline, the first request must add exactly one view to the game frame and still send
        // onInterstitialShowing once.
        provider.setPlacement(1, "level_end");
        assertEquals(views + 1, frame.getChildCount());
        assertEquals(1, gameCallbacks().stream().filter("onInterstitialShowing"::equals).count());

        // A second request adds no view and instead logs one analytics limitation that names the
        // failed load.
        provider.setPlacement(1, "level_end");
        assertEquals(views + 1, frame.getChildCount());
        assertEquals(1, count("FirebaseAnalytics", "Limitation=Ad not ready sdk-isAdReady:false, Reason: Ad load failed"));
    }

    @Test
    public void failedLoadsRetryAfterGrowingDelays() {
        setNetwork(false);
        startGame();
        String load = "INTERSTITIAL YOUR_MAX_INTERSTITIAL_AD_UNIT_ID loadAd";
        // Counted after startGame's 3 s idle. The test expects no new load in the next 2 s but at
        // least one in the 2 s after that, so by then the retry gap is longer than 2 s.
        long afterFirstRetry = count("AppLovinMax", load);
        idle(2000);
        assertEquals(afterFirstRetry, count("AppLovinMax", load));
        idle(2000);
        assertTrue(count("AppLovinMax", load) > afterFirstRetry);
    }

    @Test
    public void admobReloadsWhenTheConnectionReturns() {
        // Writing 1 under mediationTypeKey before the game starts switches to the mediation whose
        // loads the last test counts under GoogleMobileAds. commit writes at once, so the choice
        // is in place when the activity is built.
        SharedPreferences prefs = app().getSharedPreferences("OxSDK_switchMediation", 0);
        prefs.edit().putInt("mediationTypeKey", 1).commit();
        setNetwork(false);
        AdProvider provider = startGame().getAdProvider();
        // A full minute offline shows that retries alone never make the placement ready. Only the
        // connectivity broadcast sent by setNetwork(true) does, within 1 s.
        idle(60_000);
        assertFalse(provider.isPlacementReady(1));

        setNetwork(true);
        idle(1000);
        assertTrue(provider.isPlacementReady(1));
    }

    @Test
    public void admobAdsStopWatchingTheConnectionWhenTheGameIsDestroyed() {
        app().getSharedPreferences("OxSDK_switchMediation", 0).edit().putInt("mediationTypeKey", 1).commit();
        setNetwork(false);
        startGame();
        // Torn down by hand and nulled so that endProcess does not destroy it again. Loads counted
        // from here must not grow when the network comes back.
        game.pause().stop().destroy();
        game = null;
        long loads = count("GoogleMobileAds", "load interstitial") + count("GoogleMobileAds", "load rewarded");

        setNetwork(true);
        idle(100);
        assertEquals(loads, count("GoogleMobileAds", "load interstitial") + count("GoogleMobileAds", "load rewarded"));
    }
}

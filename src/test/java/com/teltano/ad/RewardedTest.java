/*
 * Checks the rewarded placement (id 100). It covers the order of callbacks when an ad is ready,
 * the 8 s wait that ends in onRewardAdFailed when nothing loads, and an ad that loads during that
 * wait being shown instead.
 */
package com.teltano.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;

import host.GameTest;

public class RewardedTest extends GameTest {
    @Test
    public void readyRewardedShowsAndTellsTheGameEachStepClosingLast() {
        AdProvider provider = startGame().getAdProvider();
        assertTrue(provider.isPlacementReady(100));
        provider.setPlacement(100, "coins");
        // After 400 ms the started, showing and completed callbacks have come in that order; the
        // close only arrives within the next 200 ms.
        idle(400);
        assertEquals(Arrays.asList("onRewardAdStarted", "onRewardAdShowing", "onRewardAdCompleted"), gameCallbacks());
        idle(200);
        assertEquals("onRewardAdClosed", gameCallbacks().get(3));
    }

    @Test
    public void notReadyRewardedWaitsEightSecondsThenFails() {
        setNetwork(false);
        AdProvider provider = startGame().getAdProvider();
        provider.setPlacement(100, "coins");
        // 7900 ms is just under the 8 s wait and 200 ms more is just past it, so the failure is
        // pinned to that window.
        idle(7900);
        assertTrue(gameCallbacks().isEmpty());
        idle(200);
        assertEquals(Arrays.asList("onRewardAdFailed"), gameCallbacks());
        assertEquals(1, count("FirebaseAnalytics", "Limitation=Ad not ready sdk-isAdReady:false"));
    }

    @Test
    public void rewardedLoadedWhileWaitingIsShown() {
        setNetwork(false);
        AdProvider provider = startGame().getAdProvider();
        provider.setPlacement(100, "coins");
        // The network returns only after the request, so the ad has to load inside the wait for
        // the show to happen.
        setNetwork(true);
        idle(8100);
        assertEquals("onRewardAdStarted", gameCallbacks().get(0));
        assertTrue(!gameCallbacks().contains("onRewardAdFailed"));
    }
}

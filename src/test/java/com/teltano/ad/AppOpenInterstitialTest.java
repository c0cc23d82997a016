/*
 * Tests that a MAX open-ad interstitial shows when the game returns from the background.
 */
package com.teltano.ad;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import com.welsalin.merge2048.MainActivity;

import org.junit.Test;

import host.GameTest;

/**
 * Apart from AppOpenTest: the app-open ads observe the whole process, and each test class is one.
 */
public class AppOpenInterstitialTest extends GameTest {
    @Test
    public void maxOpenInterstitialShowsUnderTheLoadingOverlay() {
        MainActivity activity = startGame();
        new AppOpenInterstitial(activity, "YOUR_MAX_OPEN_INTER_AD_UNIT_ID");
        idle(3000);
        FrameLayout frame = activity.getFrameLayout();
        int views = frame.getChildCount();

        // After 4 seconds in the background, resuming adds one view to the frame. About a second
        // later the ad shows and a second load starts, and 500 ms after that the extra view is
        // gone.
        game.pause().stop();
        idle(4000);
        game.start().resume();
        assertEquals(views + 1, frame.getChildCount());
        idle(1100);
        assertEquals(1, count("AppLovinMax", "INTERSTITIAL YOUR_MAX_OPEN_INTER_AD_UNIT_ID showAd(OpenAd): shows"));
        assertEquals(1, count("AppLovinMax", "INTERSTITIAL YOUR_MAX_OPEN_INTER_AD_UNIT_ID loadAd #2"));
        idle(500);
        assertEquals(views, frame.getChildCount());
    }
}

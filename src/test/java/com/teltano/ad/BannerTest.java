/*
 * Tests the game's banner: where its container sits in the frame, how loads and displays are
 * counted, and how it reacts to visibility calls and to the network. getPlacementName returns the
 * load and display counters as text.
 */
package com.teltano.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.welsalin.merge2048.MainActivity;

import org.junit.Test;

import java.util.List;

import host.GameTest;

public class BannerTest extends GameTest {
    @Test
    public void bannerLoadsAfterTheBidAtTheBottomAndFollowsTheGame() {
        MainActivity activity = startGame();
        AdProvider provider = activity.getAdProvider();
        // The banner container is the frame's first child, pinned bottom-centre with a height of
        // 50.
        LinearLayout container = (LinearLayout) activity.getFrameLayout().getChildAt(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(50, params.height);
        assertEquals(50, provider.getStatus(activity));

        List<String> aps = logs("AmazonAps");
        // The Amazon bid for the 320x50 slot fills first, and then one banner load is counted.
        assertTrue(aps.contains("bid filled: DTBAdResponse[DTBAdSize(320x50, slot=YOUR_APS_BANNER_SLOT_ID)]"));
        assertEquals("Banner Loaded:1\nBanner Display:0\n", provider.getPlacementName(activity));

        // Here destroy() makes the banner visible and show() sets it GONE; the container keeps its
        // one child throughout.
        provider.destroy();
        MaxAdView banner = (MaxAdView) container.getChildAt(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        provider.show();
        assertEquals(View.GONE, banner.getVisibility());
        provider.destroy();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void aMaxBannerThatFailedOfflineLoadsOnceTheNetworkReturnsWhileShownOnly() {
        // Offline, nothing loads. Once the network returns, the visible banner loads within 30 s.
        // After show() hides it, 90 s bring no further load.
        setNetwork(false);
        MainActivity activity = startGame();
        AdProvider provider = activity.getAdProvider();
        assertEquals("Banner Loaded:0\nBanner Display:0\n", provider.getPlacementName(activity));

        provider.destroy();
        setNetwork(true);
        idle(30_000);
        assertEquals("Banner Loaded:1\nBanner Display:0\n", provider.getPlacementName(activity));

        provider.show();
        idle(90_000);
        assertEquals("Banner Loaded:1\nBanner Display:0\n", provider.getPlacementName(activity));
    }

    @Test
    public void admobBannerCountsItsImpression() {
        // Stored type 1 selects AdMob, whose banner counts a display as well as a load.
        app().getSharedPreferences("OxSDK_switchMediation", 0).edit().putInt("mediationTypeKey", 1).commit();
        MainActivity activity = startGame();
        activity.getAdProvider().destroy();
        assertEquals("Banner Loaded:1\nBanner Display:1\n", activity.getAdProvider().getPlacementName(activity));
    }
}

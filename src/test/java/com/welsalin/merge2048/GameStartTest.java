/*
 * Checks startup. The application must start Firebase and Adjust. When the launcher activity is
 * the task root, it must set remote config, place its frame first in the content view and create
 * the mediation ad provider.
 */
package com.welsalin.merge2048;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.ViewGroup;

import com.google.firebase.FirebaseApp;
import com.teltano.ad.AdMediationProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import host.GameTest;

public class GameStartTest extends GameTest {
    @Test
    public void appStartStartsFirebaseAndTracking() {
        assertTrue(app() instanceof GameApp);
        assertFalse(FirebaseApp.getApps(app()).isEmpty());
        assertEquals(1, count("Adjust", "appToken=YOUR_APP_TOKEN, environment=production"));
    }

    @Test
    public void taskRootSetsUpRemoteConfigFrameAndAds() {
        MainActivity activity = startGame();
        assertEquals(1, count("FirebaseRemoteConfig", "settings: minimumFetchIntervalSeconds=3600"));
        // With GameApp running, these two keys resolve to 2 and "0". The last test expects 0 and
        // "" once GameApp is replaced by a plain Application.
        assertEquals(2, activity.lookupId("adsdk_log_level"));
        assertEquals("0", activity.lookupName("ad_md_style"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.getFrameLayout(), content.getChildAt(0));
        assertTrue(activity.getAdProvider() instanceof AdMediationProvider);
    }

    @Test
    public void instanceAboveTheTaskRootSkipsConfigAndAds() {
        game = Robolectric.buildActivity(MainActivity.class);
        // The activity is marked as not the task root before setup, as when another instance sits
        // below it. It must then leave the ad provider null and write no remote config settings.
        shadowOf(game.get()).setIsTaskRoot(false);
        game.setup();
        assertNull(game.get().getAdProvider());
        assertEquals(0, count("FirebaseRemoteConfig", "settings"));
    }

    @Test
    @Config(application = Application.class)
    public void lookupsWithoutFirebaseGiveZeroAndEmpty() {
        MainActivity activity = startGame();
        assertEquals(0, activity.lookupId("adsdk_log_level"));
        assertEquals("", activity.lookupName("ad_md_style"));
    }
}

/*
 * Tests the consent screen after the game has started. The summary names the app, and Accept or
 * Save finishes the screen. The choice lands in three places: the stored preference (1 accepted, 0
 * refused, -1 read when nothing is stored), the AppLovin consent flag and an analytics event. Each
 * screen is torn down before the stored results are checked.
 */
package com.adsdk.android.ads.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import host.GameTest;
import sudoku.merge.block.number.math.game.R;

public class ConsentActivityTest extends GameTest {
    private static int storedChoice() {
        return ConsentPreferences.getInstance(app()).getPreferences().getInt("pref_custom_consent_string", -1);
    }

    @Test
    public void acceptStoresConsentAndPushesItToTheSdk() {
        startGame();
        // setup() takes the screen through create, start and resume, so its views can be found at
        // once.
        ActivityController<ConsentActivity> screen = Robolectric.buildActivity(ConsentActivity.class).setup();
        ConsentActivity consent = screen.get();
        TextView summary = consent.findViewById(R.id.oxsdk_consent_privacy_content);
        // The summary text includes the game's name.
        assertTrue(summary.getText().toString().contains("Merge 2048"));

        consent.findViewById(R.id.oxsdk_consent_privacy_accept).performClick();
        assertTrue(consent.isFinishing());
        screen.pause().stop().destroy();
        assertEquals(1, storedChoice());
        assertEquals(1, count("AppLovinSdk", "setHasUserConsent: true"));
        assertEquals(1, count("FirebaseAnalytics", "logEvent: show_sdk_consent_privacy"));
        assertEquals(1, count("FirebaseAnalytics", "logEvent: click_sdk_consent_save_accept"));
    }

    @Test
    public void moreOptionsOffersLinksAndSavesTheCheckbox() {
        startGame();
        // With activity checks on, Robolectric throws for an intent that no activity resolves, so
        // tapping a demand link shows the open-failed toast instead of leaving the screen.
        shadowOf(app()).checkActivities(true);
        ActivityController<ConsentActivity> screen = Robolectric.buildActivity(ConsentActivity.class).setup();
        ConsentActivity consent = screen.get();
        consent.findViewById(R.id.oxsdk_consent_privacy_more).performClick();
        idle(100);
        // Back returns from the options to the summary without finishing the screen.
        consent.findViewById(R.id.oxsdk_consent_back).performClick();
        idle(100);
        assertNotNull(consent.findViewById(R.id.oxsdk_consent_privacy_content));
        assertFalse(consent.isFinishing());

        consent.findViewById(R.id.oxsdk_consent_privacy_more).performClick();
        idle(100);
        AppCompatCheckBox box = consent.findViewById(R.id.oxsdk_consent_cb);
        // The checkbox starts checked.
        assertTrue(box.isChecked());
        ListView links = consent.findViewById(R.id.oxsdk_consent_demand_links);
        // The list has one row for each entry of the demand links array.
        assertEquals(consent.getResources().getStringArray(R.array.oxsdk_consent_demand_links).length, links.getAdapter().getCount());
        links.performItemClick(null, 0, 0);
        assertEquals(consent.getString(R.string.oxsdk_consent_consent_open_failed), ShadowToast.getTextOfLatestToast());

        // Unchecking and saving records a refusal: 0 is stored and consent is set false.
        box.setChecked(false);
        consent.findViewById(R.id.oxsdk_consent_save).performClick();
        assertTrue(consent.isFinishing());
        screen.pause().stop().destroy();
        assertEquals(0, storedChoice());
        assertEquals(1, count("AppLovinSdk", "setHasUserConsent: false"));
        assertEquals(1, count("FirebaseAnalytics", "logEvent: click_sdk_consent_save_reject"));
    }
}

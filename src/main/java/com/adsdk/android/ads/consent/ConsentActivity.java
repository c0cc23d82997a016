/*
 * Runs the consent flow. It shows either the privacy summary or the option screen in one
 * container, receives the fragments' callbacks and turns them into a stored choice. The choice is
 * kept in consentChoice, which starts from the stored value when the activity is created. Accept
 * or save sets it to 1 or 0 and finishes, and on finishing it is written back to the shared
 * consent preferences, whose change listener passes it on to the ad SDK. Links from the option
 * screen open in an outside viewer.
 */
package com.adsdk.android.ads.consent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.safedk.android.utils.Logger;

import ox.ad.reporting.AdEvents;
import sudoku.merge.block.number.math.game.R;

public class ConsentActivity extends AppCompatActivity implements ConsentPrivacyFragment.PrivacyListener,
        ConsentOptionFragment.OptionListener {

    /**
     * Uses the same codes as the stored preference: 1 is accepted, 0 is rejected and -1 means no
     * answer yet.
     */
    private int consentChoice = -1;

    @Override
    public void onBackRequested(boolean isPrepareConsent) {
        // The back requested by option ui
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        AdEvents.logEvent("click_sdk_consent_back_key", null);
        // When the option screen is pushed over the privacy screen, back only pops it. The
        // activity finishes only when nothing is left on the back stack, and it keeps the current
        // choice.
        if(getSupportFragmentManager().getBackStackEntryCount() != 0) {
            super.onBackPressed();
            return;
        }
        finish();
        saveConsentChoice(consentChoice);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);

        setContentView(R.layout.oxsdk_consent_activity);

        // Because the choice starts from the stored value, leaving without answering writes the
        // earlier answer back rather than a rejection.
        consentChoice = ConsentPreferences.getInstance(this).getPreferences().getInt("pref_custom_consent_string",
                -1);
        // A target_ui of 1 opens straight on the option screen; any other value, including a
        // missing extra, opens the privacy summary.
        int targetUi = getIntent().getIntExtra("target_ui", 0);
        // On recreation the fragment manager restores the shown fragment and the back stack
        // itself, so adding a fragment again would stack a duplicate.
        if(savedInstanceState == null) {
            // init
            if(targetUi == 1) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.ad_sdk_consent_container, ConsentOptionFragment.newInstance(), ConsentOptionFragment.TAG)
                        .commitNow();
            }  else {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.ad_sdk_consent_container, ConsentPrivacyFragment.newInstance(),
                                ConsentPrivacyFragment.TAG)
                        .commitNow();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Saving here covers every exit path, since accept and save only set the choice and then
        // call finish. A screen that is only recreated, with no answer given, saves nothing.
        if (isFinishing()) saveConsentChoice(consentChoice);
        super.onDestroy();
    }

    @Override
    public void onAcceptRequested() {
        AdEvents.logEvent("click_sdk_consent_save_accept", null);
        consentChoice = 1;
        finish();
    }

    @Override
    public void onLinkClicked(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        try {
            startActivityWithLog(this, intent);
        } catch (ActivityNotFoundException e) {
            // Thrown when no installed app can handle the view intent, for example a link without
            // a usable scheme.
            Toast.makeText(this, getString(R.string.oxsdk_consent_consent_open_failed), Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onMoreRequested() {
        AdEvents.logEvent("click_sdk_consent_more", null);
        showOptionFragment();
    }

    @Override
    public void onSaveRequested(boolean isConsent) {
        AdEvents.logEvent(isConsent ? "click_sdk_consent_save_accept" : "click_sdk_consent_save_reject", null);
        consentChoice = isConsent ? 1 : 0;
        finish();
    }

    private void showOptionFragment() {
        // Reuses a fragment already registered under the tag instead of always building a new one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ConsentOptionFragment.TAG);
        if(fragment == null) {
            fragment = ConsentOptionFragment.newInstance();
        }
        // Uses commit rather than commitNow, because a transaction added to the back stack cannot
        // be committed with commitNow. Pressing back then returns to the privacy screen.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.ad_sdk_consent_container, fragment, ConsentOptionFragment.TAG)
                .addToBackStack(ConsentOptionFragment.TAG)
                .commit();
    }

    private void saveConsentChoice(int choice) {
        // Any value other than 1, including -1 for no answer, is logged as a no.
        if (choice == 1) {
            AdEvents.logEvent("consent_gdpr_yes", null);
        } else {
            AdEvents.logEvent("consent_gdpr_no", null);
        }
        final SharedPreferences sharedPreferences = ConsentPreferences.getInstance(this).getPreferences();
        if(sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // When both the stored value and the new value are -1, the key is removed first, so
            // the put below lands on a missing key instead of repeating the stored value. The
            // stored result is -1 either way.
            if(sharedPreferences.getInt("pref_custom_consent_string",
                    -1) == -1
                        && choice == -1) {
                editor.remove("pref_custom_consent_string").apply();
            }
            // The getInstance call above registers ConsentPreferences as a change listener again,
            // so this write reaches onSharedPreferenceChanged. That method maps 1 and 0 to the SDK
            // consent flag and notifies its listeners.
            editor.putInt("pref_custom_consent_string", choice).apply();
        }
    }

    public static void startActivityWithLog(Activity activity, Intent intent) {

        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is logged but not started.
        if (intent == null) return;
        activity.startActivity(intent);
    }
}

/*
 * Holds the consent SharedPreferences file for the whole process and reacts when the consent key
 * is written. Each getInstance call registers the instance as a change listener. When the key
 * changes, it sets the ad SDK's consent flag for 1 or 0, calls its listeners, then unregisters
 * itself until the next getInstance.
 */
package com.adsdk.android.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import ads.sdk.AdSdk;

public class ConsentPreferences implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Declared volatile so that the double-checked creation in getInstance publishes a fully built
     * object to other threads.
     */
    private static volatile ConsentPreferences instance;

    private final Context appContext;
    private final SharedPreferences preferences;

    private final Set<ConsentListener> listeners = new HashSet<>();

    private ConsentPreferences(Context context) {
        // Holding the application context keeps the singleton from retaining whichever Activity
        // first asked for it.
        this.appContext = context.getApplicationContext();
        preferences = appContext.getSharedPreferences("oxsdk_preferences", Context.MODE_PRIVATE);
    }

    public static ConsentPreferences getInstance(Context context) {
        if(instance == null) {
            synchronized (ConsentPreferences.class) {
                if(instance == null) {
                    instance = new ConsentPreferences(context);
                }
            }
        }
        // Registering again is harmless; it re-arms the listener after it unregistered itself.
        instance.preferences.registerOnSharedPreferenceChangeListener(instance);
        return instance;
    }

    private void disableSdkConsent() {
        // set false
        AdSdk.getInstance().setUserConsent(false, appContext);
    }

    private void enableSdkConsent() {
        // set true
        AdSdk.getInstance().setUserConsent(true, appContext);
    }

    private void unregisterPreferenceListener() {
        if(preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other keys written to the same file are ignored.
        if("pref_custom_consent_string".equals(key)) {
            final int consentChoice = preferences.getInt(
                    "pref_custom_consent_string",
                    -1
            );
            // Only 0 and 1 change the SDK flag; -1 or any other value leaves it as it was.
            switch (consentChoice) {
                case 0:
                    disableSdkConsent();
                    break;
                case 1:
                    enableSdkConsent();
                    break;
                default:
                    break;
            }
            // Locks on the instance while iterating the listener set.
            synchronized (this) {
                for (ConsentListener l : listeners) {
                    switch (consentChoice) {
                        case 0:
                            l.onRejected();
                            break;
                        case 1:
                            l.onAccepted();
                            break;
                        // -1 is stored when the activity closes and no answer was ever given.
                        case -1:
                            l.onReset();
                            break;
                         default:
                             break;
                    }
                }
            }
            // After one handled change, the listener stays off until getInstance runs again.
            // ConsentActivity calls getInstance right before it writes, so each save is seen.
            unregisterPreferenceListener();
        }
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public interface ConsentListener {

        void onReset();

        void onAccepted();

        void onRejected();
    }
}

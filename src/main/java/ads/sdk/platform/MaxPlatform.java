/*
 * Singleton that starts the AppLovin SDK with MAX mediation. initialize queues the listener, sets
 * the provider, starts the SDK asynchronously and starts APS when given an Activity. onInitialized
 * then sets the flag, copies the consent dialog state into consentState and calls every queued
 * listener. A later initialize returns early and calls its listener directly. The consent, mute
 * and debugger calls go to AppLovin each time through the context passed in.
 */
package ads.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import ads.sdk.InitListener;
import app.consent.ConsentState;
import app.consent.ConsentStore;
import ads.sdk.event.AdPlatform;
import ads.sdk.event.VersionInfo;
import ox.ad.reporting.ApsAdLoader;

import java.util.ArrayList;

public class MaxPlatform implements AdPlatform {

    private static volatile MaxPlatform instance;
    private final ArrayList<InitListener> pendingListeners = new ArrayList<>();
    private final ConsentStore consentState = new ConsentStore();
    private Context appContext;
    private volatile boolean initialized;

    private MaxPlatform() {
        // Private constructor to prevent instantiation
    }

    public static MaxPlatform getInstance() {
        if (instance == null) {
            synchronized (MaxPlatform.class) {
                if (instance == null) {
                    instance = new MaxPlatform();
                }
            }
        }
        return instance;
    }

    @Override
    public ConsentStore getConsentState() {
        return consentState;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    private void initializeAps(Activity activity) {
        ApsAdLoader.initialize(activity);
    }

    @Override
    public void initialize(@NonNull Context context, @Nullable InitListener listener) {
        // Stored even when the early return below is taken.
        appContext = context.getApplicationContext();

        // An already initialized SDK is not started again; a listener is called back at once.
        if (isInitialized()) {
            if (listener != null) listener.onInitializationComplete();
            return;
        }

        Log.i("AcmeAdSdk", getSdkVersion() + " (MAX) is initializing...");
        initialized = false;

        if (listener != null)
            pendingListeners.add(listener);

        // Set before initializeSdk so that the SDK starts with MAX as its mediation provider.
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, appLovinSdkConfiguration -> {
            onInitialized("MAX", appLovinSdkConfiguration);
        });

        // APS starts right after the start request, not after it completes. AdSdk forwards the
        // caller's own context, so loading from AdController with its Activity starts APS, while
        // an application context skips it.
        if (context instanceof Activity) {
            initializeAps((Activity) context);
        }
    }

    @Override
    public void setUserConsent(boolean consent, Context appContext) {
        // Uses the context passed in, not the stored appContext.
        AppLovinPrivacySettings.setHasUserConsent(consent, appContext);
    }

    @Override
    public void setMuted(Context context, boolean isMuted) {
        AppLovinSdk sdk = AppLovinSdk.getInstance(context);
        sdk.getSettings().setMuted(isMuted);
    }

    @Override
    public void showDebugger(Activity activity) {
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        sdk.showMediationDebugger();
    }

    private void onInitialized(String platformName, AppLovinSdkConfiguration configuration) {
        initialized = true;

        Log.i("AcmeAdSdk", getSdkVersion() + " (" + platformName + ") initialization completed.");
        // APPLIES and DOES_NOT_APPLY map directly; any other state becomes UNKNOWN.
        AppLovinSdkConfiguration.ConsentDialogState consentDialogState = configuration.getConsentDialogState();

        if (consentDialogState == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
            consentState.setState(ConsentState.APPLIES);
        } else if (consentDialogState == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY) {
            consentState.setState(ConsentState.DOES_NOT_APPLY);
        } else {
            consentState.setState(ConsentState.UNKNOWN);
        }

        // Listeners run after consentState is set, so they read the final consent state.
        for (InitListener initListener : pendingListeners)
            initListener.onInitializationComplete();

        // Cleared so that no listener runs twice.
        pendingListeners.clear();
    }

    @Override
    public String getSdkVersion() {
        return VersionInfo.getVersionName(this);
    }
}

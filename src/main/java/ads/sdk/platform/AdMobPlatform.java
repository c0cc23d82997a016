/*
 * Singleton that starts Google Mobile Ads. initialize first asks Mobile Ads for its current
 * status. If the core entry is already READY, it finishes at once; otherwise it calls
 * MobileAds.initialize and finishes in onInitialized. Listeners wait in pendingListeners until
 * whichever completion runs, which calls every one and then empties the list. A later initialize
 * returns early and calls its listener directly. getConsentState always returns the same store,
 * which this class never changes.
 */
package ads.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;

import ads.sdk.InitListener;
import app.consent.ConsentStore;
import ads.sdk.event.AdPlatform;
import ads.sdk.event.VersionInfo;

import java.util.ArrayList;
import java.util.Map;

public class AdMobPlatform implements AdPlatform {
    private static volatile AdMobPlatform instance;
    /**
     * Filled by initialize and drained by both completion paths.
     */
    private final ArrayList<InitListener> pendingListeners = new ArrayList<>();
    private final ConsentStore consentState = new ConsentStore();
    private boolean verbose = false;
    /**
     * Volatile because the Mobile Ads callback may set this on another thread than the callers of
     * isInitialized.
     */
    private volatile boolean initialized;

    private AdMobPlatform() {
        // Private constructor to prevent instantiation
    }

    public static AdMobPlatform getInstance() {
        if (instance == null) {
            synchronized (AdMobPlatform.class) {
                if (instance == null) {
                    instance = new AdMobPlatform();
                }
            }
        }
        return instance;
    }

    @Override
    public void setUserConsent(boolean consent, Context appContext) {

    }

    @Override
    public void setMuted(Context context, boolean isMuted) {

    }

    @Override
    public void showDebugger(Activity activity) {

    }

    @Override
    public ConsentStore getConsentState() {
        return consentState;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void initialize(@NonNull Context context, @Nullable InitListener listener) {
        // An already initialized SDK is not started again; a listener is called back at once.
        if (isInitialized()) {
            if (listener != null) listener.onInitializationComplete();
            return;
        }

        Log.i("AcmeAdSdk", getSdkVersion() + " (AdMob) is initializing...");
        initialized = false;

        if (listener != null)
            pendingListeners.add(listener);

        try {
            // Covers Mobile Ads having been started elsewhere: a READY state completes here
            // without calling initialize again.
            InitializationStatus status = MobileAds.getInitializationStatus();
            if (status != null) {
                // A missing entry gives a null state, which falls through to a full initialize
                // below.
                AdapterStatus mobileAdsAdapterStatus = status.getAdapterStatusMap().get("com.google.android.gms.ads.MobileAds");
                AdapterStatus.State mobileAdsAdapterStatusState = mobileAdsAdapterStatus != null ? mobileAdsAdapterStatus.getInitializationState() : null;

                if (AdapterStatus.State.READY == mobileAdsAdapterStatusState) {
                    initialized = true;
                    Log.i("AcmeAdSdk", getSdkVersion() + " (AdMob) initialization completed.");

                    // Listeners run before the return, so the fast path gives the same callbacks
                    // as the slow one.
                    for (InitListener initListener : pendingListeners)
                        initListener.onInitializationComplete();

                    pendingListeners.clear();

                    return;
                }
            }
        } catch (Exception ignored) {

        }

        // Reached when the status is null or not READY, or when reading it threw; the callback
        // finishes initialization.
        MobileAds.initialize(context, initializationStatus -> onInitialized("AdMob", initializationStatus));
    }

    /**
     * The flag is set before listeners run, so any listener that checks isInitialized sees true.
     */
    private void onInitialized(String platformName, InitializationStatus status) {
        initialized = true;

        Log.i("AcmeAdSdk", getSdkVersion() + " (" + platformName + ") initialization completed.");

        // Per-adapter details are logged only when verbose is set.
        if (verbose) {
            Map<String, AdapterStatus> statusMap = status.getAdapterStatusMap();
            for (String adapterClass : statusMap.keySet()) {
                AdapterStatus adapterStatus = statusMap.get(adapterClass);
                if (adapterStatus != null) {
                    // %d takes the latency, a long, and the state prints through its toString.
                    Log.d("AcmeAdSdk", String.format("Adapter name: %s, Description: %s, Latency: %d, Sate: %s",
                            adapterClass, adapterStatus.getDescription(), adapterStatus.getLatency(),
                            adapterStatus.getInitializationState()));
                }
            }
        }

        for (InitListener initListener : pendingListeners)
            initListener.onInitializationComplete();

        // Cleared so that no listener is called twice; later callers take the early return in
        // initialize instead.
        pendingListeners.clear();
    }

    @Override
    public String getSdkVersion() {
        return VersionInfo.getVersionName(this);
    }
}

/*
 * Singleton front for the ad SDK. initialize reads the stored mediation type, picks the MAX or
 * AdMob platform singleton and hands it the caller's listener, then starts reporting and
 * attribution. The consent, mute and debugger calls go to that platform and are dropped until
 * initialize has chosen one. The log level, style and LTV listener are plain fields that other
 * code reads back, while frequency, LTV and mediation lookups go straight to the reporting
 * classes.
 */
package ads.sdk;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.consent.ConsentStore;
import ads.sdk.event.AdPlatform;
import ads.sdk.event.VersionInfo;
import ads.sdk.platform.AdMobPlatform;
import ads.sdk.platform.MaxPlatform;
import ox.ad.reporting.AdEvents;
import ox.ad.reporting.AttributionTracker;
import ox.ad.reporting.LtvTracker;
import ox.ad.reporting.MediationPreferences;
import ox.ad.reporting.SdkStarter;

public class AdSdk implements AdPlatform {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AdSdk instance;
    private boolean debugEnabled = false;
    private Context appContext;
    private AdPlatform platform;
    private LtvProvider listener;
    private int logLevel = 0;
    private int style = 0;

    private AdSdk() {
        // Private constructor to prevent instantiation
    }

    /**
     * The first check skips the lock once the instance exists; the second, inside the lock, stops
     * two racing threads from each creating one.
     */
    public static AdSdk getInstance() {
        if (instance == null) {
            synchronized (AdSdk.class) {
                if (instance == null) {
                    instance = new AdSdk();
                }
            }
        }
        return instance;
    }

    public int getEventFrequency(int tier) {
        return AdEvents.getEventFrequency(tier);
    }

    @Override
    public boolean isInitialized() {
        // False until initialize has chosen a platform and that platform has finished its own
        // start.
        return platform != null && platform.isInitialized();
    }

    public LtvProvider getListener() {
        return listener;
    }

    public Context getAppContext() {
        return appContext;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public double getLtv() {
        return LtvTracker.getStoredLtv();
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public int detectPlatform(Context context) {
        return MediationPreferences.getMediationType(context);
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * The mediation type used while none is stored: 0 for MAX, 1 for AdMob.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    public int getDefaultMediationType() {
        return style;
    }

    @Override
    public ConsentStore getConsentState() {
        // Before initialize this returns a new empty store on every call, so changes made to it
        // are not kept.
        if (platform == null)
            return new ConsentStore();

        return platform.getConsentState();
    }

    @Override
    public void initialize(@NonNull Context context, @Nullable InitListener listener) {
        // Keeps the application context rather than the one passed in, so an Activity is not held
        // after it is destroyed.
        appContext = context.getApplicationContext();

        // 0 selects MAX, 1 selects AdMob
        int detectedPlatform = detectPlatform(context);
        // For example, a stored value of 1 selects AdMobPlatform, while a value such as 2 throws
        // before anything is started.
        if (detectedPlatform == 0) {
            platform = MaxPlatform.getInstance();
        } else if (detectedPlatform == 1) {
            platform = AdMobPlatform.getInstance();
        } else {
            throw new IllegalArgumentException("Unknown Platform");
        }

        // Returning here skips platform.initialize, so the listener passed in gets no callback,
        // and reporting and attribution are not started again.
        if (isInitialized()) return;

        // The platform queues the listener until it finishes; the two starts below run as soon as
        // this call returns, which may be before that.
        platform.initialize(context, listener);
        SdkStarter.start(context);
        AttributionTracker.getInstance().init(context);
    }

    public void setListener(LtvProvider listener) {
        this.listener = listener;
    }

    @Override
    public void setUserConsent(boolean consent, Context appContext) {
        // Calls made before initialize are dropped, not queued.
        if (platform == null)
            return;

        platform.setUserConsent(consent, appContext);
    }

    @Override
    public void setMuted(Context context, boolean isMuted) {
        if (platform == null)
            return;

        platform.setMuted(context, isMuted);
    }

    @Override
    public void showDebugger(Activity activity) {
        if (platform == null)
            return;

        platform.showDebugger(activity);
    }

    @Override
    public String getSdkVersion() {
        return VersionInfo.getVersionName(this);
    }
}

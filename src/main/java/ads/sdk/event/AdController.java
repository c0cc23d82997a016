package ads.sdk.event;

import android.app.Activity;

import androidx.annotation.CallSuper;

import com.adjust.sdk.Adjust;

import ads.sdk.AdSdk;
import ox.ad.reporting.AttributionTracker;

/**
 * Base for ad formats; loading an ad first makes sure the SDK has been initialized.
 */
public abstract class AdController {
    protected Activity activity;

    public String adUnitId;
    protected String loadPlacement;

    protected String status = "Ad is idle";
    /**
     * The network and creative of the last loaded ad, reported again when it shows.
     */
    protected String creativeId;
    protected String networkName;

    public long lastLoadTime;
    public long lastShowTime;
    protected long retryTime;
    protected long expiryTime;

    public String placement;


    public AdController(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public long elapsedSince(long time) {
        return System.currentTimeMillis() - time;
    }

    public abstract boolean isReady();

    public void load(String placement) {
        if (AdSdk.getInstance().isInitialized()) {
            requestAd(placement);
        } else {
            // Requests the ad only after initialization finishes; if initialize returns early
            // without calling back, the ad is not requested.
            AdSdk.getInstance().initialize(activity, () -> requestAd(placement));
        }
    }

    public void load() {
        load(null);
    }

    /**
     * Called when the activity that the ad was made with is destroyed; releases what the ad holds
     * on it.
     */
    public void destroy() {
    }

    /**
     * Subclasses must call super so that attribution is refreshed before each request.
     */
    @CallSuper
    protected void requestAd(String placement) {
        AttributionTracker.getInstance().setAttribution(Adjust.getDefaultInstance().getAttribution());
    }

}

package ads.sdk.event;

import android.app.Activity;

import androidx.annotation.CallSuper;

import com.adjust.sdk.Adjust;

import ads.sdk.AdSdk;
import ox.ad.reporting.AttributionTracker;

/**
 * Base for ad formats; showing an ad first makes sure the SDK has been initialized.
 */
public abstract class AdController {
    protected Activity activity;

    protected String sdkTag;
    protected String adUnitId;

    protected String status = "Ad is idle";
    protected String adType;
    protected String errorMessage;

    protected long lastLoadTime;
    protected long lastShowTime;
    protected long retryTime;
    protected long expiryTime;

    protected String placement;


    public AdController(Activity activity, String tag) {
        this.activity = activity;
        this.sdkTag = tag;
    }

    protected long elapsedSince(long time) {
        return System.currentTimeMillis() - time;
    }

    public abstract boolean isReady();

    public void showAd(String placement) {
        if (AdSdk.getInstance().isInitialized()) {
            onShow(placement);
        } else {
            // Shows the ad only after initialization finishes; if initialize returns early without
            // calling back, the ad is not shown.
            AdSdk.getInstance().initialize(activity, () -> onShow(placement));
        }
    }

    public void show() {
        showAd(null);
    }

    /**
     * Subclasses must call super so that attribution is refreshed before each show.
     */
    @CallSuper
    protected void onShow(String placement) {
        AttributionTracker.getInstance().setAttribution(Adjust.getDefaultInstance().getAttribution());
    }

}

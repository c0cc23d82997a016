/*
 * Holds the state and reporting shared by the banner subclasses. Subclasses call requestAd and
 * showAd through super, which stamp load time, status and placement and send AdEvents reports.
 * Network callbacks call the overloaded track methods of eventListener, which update networkName,
 * creativeId and status, notify the app's BannerCallback and report to AdEvents or EventLogger.
 * createBanner picks the network-specific subclass.
 */
package ads.banner;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.sdk.AdSdk;
import ads.sdk.event.AdController;
import ads.sdk.event.EventLogger;
import ads.sdk.event.ReadyCallback;
import ox.ad.reporting.AdEvents;
import ox.ad.reporting.Logger;

/**
 * Base class for one banner placement. requestAd starts a load, showAd attaches the view, and
 * eventListener turns network callbacks into listener calls plus AdEvents reports.
 */
public abstract class BannerAd extends AdController implements ReadyCallback {
    /**
     * May be null; every listener call in eventListener checks it first.
     */
    private BannerCallback listener;
    /**
     * default is adaptive
     */
    protected boolean adaptive = true;
    /**
     * The track overloads are told apart by their parameter lists: four arguments report a
     * failure, eight a click, nine ending in revenue an impression, nine ending in elapsed time an
     * error count, ten a load, and eleven a revenue log.
     */
    protected BannerExpandListener eventListener = new BannerExpandListener() {
        @Override
        public void track(@NonNull String adUnit, @Nullable String placement, long elapsedMillis, @Nullable String size, @Nullable String networkName, @Nullable String waterfallName, int networkResponses, long latencyMillis, @Nullable String creativeId, double revenue) {
            Logger.logTagged("OxBannerAd", "Ad loaded for " + adUnit);
            // Saved so that showAd can attach the loaded ad's network and creative to its showing
            // report.
            BannerAd.this.networkName = networkName;
            BannerAd.this.creativeId = creativeId;
            BannerAd.this.status = "Ad load success";
            if (BannerAd.this.listener != null) {
                BannerAd.this.listener.onAdLoaded();
            }

            AdEvents.trackAdLoaded("banner", adUnit, placement, elapsedMillis, size, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue);
        }

        @Override
        public void onCollapsed() {
            if (BannerAd.this.listener != null) {
                BannerAd.this.listener.onAdCollapsed();
            }
        }

        @Override
        public void flush() {
            if (BannerAd.this.listener != null) {
                BannerAd.this.listener.onClosed();
            }
        }

        @Override
        public void track(@NonNull String adUnit, String errorMessage, @Nullable String placement, long elapsedMillis) {
            Logger.logTagged("OxBannerAd", "Ad failed to load for " + adUnit + ", error info: " + errorMessage);
            BannerAd.this.status = "Ad load failed";
            if (BannerAd.this.listener != null) {
                // The app listener gets the ad unit that the callback passed, while AdEvents below
                // gets this banner's own adUnitId.
                BannerAd.this.listener.onAdLoadFailed(adUnit, errorMessage);
            }

            AdEvents.trackAdFailed("banner", BannerAd.this.adUnitId, placement, errorMessage, elapsedMillis);
        }

        @Override
        public void track(@NonNull String adUnit, @Nullable String placement, @Nullable String size, @Nullable String networkName, @Nullable String waterfallName, int networkResponses, long latencyMillis, @Nullable String creativeId, double revenue) {
            Logger.logTagged("OxBannerAd", "Ad displayed for " + adUnit);
            BannerAd.this.status = "Ad has already shown";
            if (BannerAd.this.listener != null) {
                BannerAd.this.listener.onAdDisplayed();
            }
            // Like the click report, this uses the banner's own adUnitId rather than the adUnit
            // argument.
            AdEvents.trackAdImpression("banner", BannerAd.this.adUnitId, placement, size, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue);
        }

        @Override
        public void track(@NonNull String adUnit, @Nullable String placement, @Nullable String size, @Nullable String networkName, @Nullable String waterfallName, int networkResponses, @Nullable String creativeId, double revenue) {
            Logger.logTagged("OxBannerAd", "Ad clicked for " + adUnit);
            if (BannerAd.this.listener != null) {
                BannerAd.this.listener.onAdClicked();
            }
            AdEvents.trackAdClick("banner", BannerAd.this.adUnitId, placement, size, networkName, waterfallName, networkResponses, creativeId, revenue);
        }

        @Override
        public void onExpanded() {
            if (BannerAd.this.listener != null) {
                BannerAd.this.listener.onAdExpanded();
            }
        }

        @Override
        public void track(@NonNull String adUnit, @Nullable String placement, @Nullable String size, @Nullable String networkName, @Nullable String waterfallName, int networkResponses, long latencyMillis, @Nullable String creativeId, double revenue, long shownMillis) {
            // Passes the listener itself as the event source.
            EventLogger.logEventWithRevenue(this, adUnit, placement, size, networkName, waterfallName, networkResponses, latencyMillis, creativeId, revenue, shownMillis);
        }

        @Override
        public void track(@NonNull String adUnit, @Nullable String errorMessage, @Nullable String placement, @Nullable String size, @Nullable String networkName, @Nullable String waterfallName, int networkResponses, @Nullable String creativeId, long elapsedMillis) {
            EventLogger.logEventWithCount(this, adUnit, errorMessage, placement, size, networkName, waterfallName, networkResponses, creativeId, elapsedMillis);
        }
    };

    public BannerAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @CallSuper
    protected void reportStatus(@Nullable String args, @Nullable String errorMsg) {
        // Example: an earlier not-ready report stamped expiryTime 10000 and this one runs at
        // 13500, so retryTime becomes 10000 and the message gains "interval: 3500". While the
        // earlier stamp is 0, no interval is added.
        if ("Ad Not Ready".equals(errorMsg)) {
            errorMsg += " Reason: " + this.status;
            this.retryTime = this.expiryTime;
            this.expiryTime = System.currentTimeMillis();
            if (this.retryTime != 0L) {
                errorMsg = errorMsg + "  interval: " + (this.expiryTime - this.retryTime);
            }
        }

        // Sent for every call, with errorMsg null when the ad was ready.
        AdEvents.trackAdShow("banner", this.adUnitId, args, errorMsg);
    }

    @Override
    @CallSuper
    protected void requestAd(String placement) {
        // The timestamp set below is what the subclasses' callbacks pass to elapsedSince for load
        // latency.
        super.requestAd(placement);
        Logger.logTagged("OxBannerAd", "Loading ad for " + this.adUnitId);
        this.status = "Ad is loading";
        this.lastLoadTime = System.currentTimeMillis();
        AdEvents.trackAdRequest("banner", this.adUnitId, placement);
    }

    public static BannerAd createBanner(Activity activity, String adUnitId) {
        // Platform 0 gets the AppLovin MAX banner; any other value gets the Google banner.
        return AdSdk.getInstance().detectPlatform(activity) == 0 ? new AppLovinBanner(activity, adUnitId) : new AdMobBanner(activity, adUnitId);
    }

    public void setListener(BannerCallback listener) {
        this.listener = listener;
    }

    public void setAdaptive(boolean adaptive) {
        // Read when a subclass builds its next view, not by one already loaded.
        this.adaptive = adaptive;
    }

    /**
     * Only banners that refresh by themselves honour it.
     */
    public void setAutoRefresh(boolean autoRefresh) {
    }

    @CallSuper
    public void showAd(ViewGroup adContainer, String placement) {
        Logger.logTagged("OxBannerAd", "show ad for " + this.adUnitId);
        // Stored here so that later click and impression callbacks report the placement where the
        // banner was shown.
        this.placement = placement;

        AdEvents.trackAdShowing("banner", this.adUnitId, placement, this.networkName, this.creativeId);
    }
}

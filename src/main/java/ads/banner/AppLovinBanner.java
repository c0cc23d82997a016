/*
 * Shows an AppLovin MAX banner inside a container the caller supplies. requestAd destroys the
 * previous MaxAdView and builds a new one whose listener reports load, failure, display, click,
 * expand and collapse through eventListener. It sizes the view to the adaptive banner height, then
 * either loads at once or first asks ApsAdLoader for a bid and loads when that answers. The
 * autoRefresh flag is read at load time and on show, so setAutoRefresh only takes effect at those
 * points. loaded is written from the callbacks and read by isReady.
 */
package ads.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import ads.sdk.AdSdk;
import ox.ad.reporting.ApsAdLoader;
import ads.sdk.reporting.RevenueTracker;
import ox.ad.reporting.SdkStarter;

/**
 * Banner backed by a MaxAdView. Each requestAd builds a fresh view, and when a banner slot exists the
 * load is preceded by an ApsAdLoader request.
 */
public class AppLovinBanner extends BannerAd {
    private MaxAdView adView;
    private volatile boolean loaded;
    /**
     * Defaults to true; when false, refresh is stopped after each load and is never started by
     * showAd.
     */
    private boolean autoRefresh = true;

    public AppLovinBanner(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }


    @Override
    public void hideAd() {
        if (adView != null && adView.getParent() != null) {
            adView.setVisibility(View.GONE);
            // Refresh is stopped while the view is hidden; showAd restarts it only if autoRefresh
            // is still true.
            adView.stopAutoRefresh();
        }
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    public void setAutoRefresh(boolean autoRefresh) {
        // Only stores the flag, which is applied at the next onAdLoaded or showAd.
        this.autoRefresh = autoRefresh;
    }

    @Override
    protected void requestAd(String placement) {
        super.requestAd(placement);
        loaded = false;
        // The replaced view is destroyed, so its listeners, auto refresh and pending load are
        // released.
        if (adView != null) adView.destroy();
        // A new view is built per request, so a setAdaptive change reaches the adaptive_banner
        // extra only at the next requestAd.
        adView = new MaxAdView(this.adUnitId, activity);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdClicked(MaxAd ad) {
                if (eventListener != null) {
                    MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();

                    String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
                    // -1 marks a missing waterfall, both here and in the display and load reports.
                    int networksSize = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;

                    eventListener.track(adUnitId, AppLovinBanner.this.placement, ad.getSize().toString(), ad.getNetworkName(), waterfallName, networksSize, ad.getCreativeId(), ad.getRevenue());
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (eventListener != null) {
                    MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();

                    String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
                    int networksSize = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                    long latencyMillis = waterfallInfo != null ? waterfallInfo.getLatencyMillis() : -1L;

                    // Nine arguments ending in revenue select the impression overload of track,
                    // which records the display in AdEvents.
                    eventListener.track(adUnitId, AppLovinBanner.this.placement, ad.getSize().toString(), ad.getNetworkName(), waterfallName, networksSize, latencyMillis, ad.getCreativeId(), ad.getRevenue());
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                if (eventListener != null) {
                    eventListener.onCollapsed();
                }
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
                if (eventListener != null) {
                    eventListener.onExpanded();
                }
            }

            @Override
            public void onAdLoadFailed(String failedAdUnitId, MaxError error) {
                loaded = false;
                if (eventListener != null) {
                    // Reports the ad unit id that the callback supplies, not the banner's own.
                    eventListener.track(failedAdUnitId, error.getMessage(), placement, elapsedSince(lastLoadTime));
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // Applied on every load, so turning auto refresh off holds the view on the ad that
                // just loaded.
                if (adView != null && !autoRefresh) adView.stopAutoRefresh();
                loaded = true;
                if (eventListener != null) {
                    MaxAdWaterfallInfo waterfallInfo = ad.getWaterfall();

                    String waterfallName = waterfallInfo != null ? waterfallInfo.getName() : null;
                    int networksSize = waterfallInfo != null ? waterfallInfo.getNetworkResponses().size() : -1;
                    long latencyMillis = waterfallInfo != null ? waterfallInfo.getLatencyMillis() : -1L;

                    // Ten arguments select the load overload, which saves the network name and
                    // creative id for later showAd reports; placement here is the requestAd
                    // argument.
                    eventListener.track(adUnitId, placement, elapsedSince(lastLoadTime), ad.getSize().toString(), ad.getNetworkName(), waterfallName, networksSize, latencyMillis, ad.getCreativeId(), ad.getRevenue());
                }
            }
        });

        adView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Revenue is passed straight through with the MaxAd.
                RevenueTracker.trackRevenue(ad);
            }
        });

        // The height comes from the SDK's adaptive banner size in dp and is converted to pixels,
        // so 50 dp at density 2 gives 100 px; the width fills the parent.
        int height = MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight();
        int heightPx = AppLovinSdkUtils.dpToPx(activity, height);
        adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
        // Sent as the string "true" or "false".
        adView.setExtraParameter("adaptive_banner", String.valueOf(adaptive));
        // A null or empty placement leaves the view's placement unset.
        if (!TextUtils.isEmpty(placement)) adView.setPlacement(placement);

        SdkStarter.configure(adView, AdSdk.getInstance().isDebugEnabled());
        if (ApsAdLoader.hasBannerSlot(AdSdk.getInstance().getAppContext())) {
            // Captured so that each callback can check whether this request's view is still
            // current.
            MaxAdView view = adView;
            ApsAdLoader.loadBannerAd(AdSdk.getInstance().getAppContext(), new ApsAdLoader.ApsAdListener() {
                @Override
                public void onFailure(@NonNull AdError adError) {
                    // A result that arrives after a newer requestAd replaced the view is dropped.
                    if (adView == view) {
                        // Both outcomes, an error or a bid response, still call loadAd, so the MAX
                        // load runs whether or not the APS request succeeded.
                        adView.setLocalExtraParameter("amazon_ad_error", adError);
                        adView.loadAd();
                    }
                }

                @Override
                public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                    if (adView == view) {
                        adView.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                        adView.loadAd();
                    }
                }
            });
        } else {
            // Without a banner slot the load starts immediately.
            adView.loadAd();
        }
    }

    @Override
    public void showAd(ViewGroup adContainer, String placement) {
        if (adView == null || adContainer == null) {
            reportStatus(placement, "AdView is null or AdContainer is null");
            return;
        }

        // Logged on every call, even when the view is already attached.
        reportStatus(placement, isReady() ? null : "Ad Not Ready");
        // Already attached: unhide and restart refresh only if hideAd hid it. trackAdShowing is
        // not repeated.
        if (adView.getParent() != null) {
            if (adView.getVisibility() == View.GONE) {
                adView.setVisibility(View.VISIBLE);
                if (autoRefresh) adView.startAutoRefresh();
            }
            return;
        }

        // Clears the container so that only this banner remains in it.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.setVisibility(View.VISIBLE);

        if (autoRefresh) adView.startAutoRefresh();

        // Reached only on first attach; it sets placement, which the click and display reports
        // read.
        super.showAd(adContainer, placement);

    }
}

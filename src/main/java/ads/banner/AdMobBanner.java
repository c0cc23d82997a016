/*
 * Shows a Google Mobile Ads banner inside a container the caller supplies. requestAd destroys any
 * previous AdView and builds a new one sized by computeAdSize. It wires an AdListener that turns
 * load, failure, click and impression callbacks into eventListener.track calls, then starts the
 * load. showAd attaches that view once and resumes it; hideAd hides and pauses it, and a later
 * showAd unhides it. The volatile loaded flag is written from the ad callbacks and read by
 * isReady.
 */
package ads.banner;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

import ads.sdk.reporting.RevenueTracker;

/**
 * Banner backed by an AdView. Each requestAd replaces the previous view with a fresh one and loads
 * it.
 */
public class AdMobBanner extends BannerAd {
    private AdView adView;
    /**
     * Set only by onAdLoaded and cleared at the start of each request and on load failure, so
     * isReady is false while a replacement view loads.
     */
    private volatile boolean loaded;

    public AdMobBanner(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    public void hideAd() {
        // Does nothing when the view was never attached; the pause here pairs with the resumeAd in
        // showAd's unhide path.
        if (adView != null && adView.getParent() != null) {
            adView.setVisibility(View.GONE);
            pauseAd();
        }
    }

    @Override
    public boolean isReady() {
        return loaded;
    }

    @Override
    protected void requestAd(String placement) {
        // Must run first, because the base call stamps lastLoadTime, which the load and failure
        // callbacks measure latency from.
        super.requestAd(placement);
        loaded = false;
        // The replaced view is destroyed, so its listeners and pending load are released.
        if (adView != null) adView.destroy();
        adView = new AdView(activity);

        // The size is computed per request, so a setAdaptive change takes effect at the next
        // requestAd, not on a view already loading.
        var adSize = computeAdSize(this.activity);
        adView.setAdSize(adSize);

        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (eventListener != null && adView != null) {
                    ResponseInfo info = adView.getResponseInfo();
                    String network = info != null ? info.getMediationAdapterClassName() : null;
                    // Eight arguments select the click overload of track; placement here is the
                    // field that showAd set, unlike the load callbacks, which read the requestAd
                    // argument.
                    eventListener.track(adUnitId, AdMobBanner.this.placement, null, network, null,0, null, 0D);
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                loaded = false;

                if (eventListener != null && adView != null) {
                    // Latency is measured from lastLoadTime, which requestAd set.
                    eventListener.track(adUnitId, loadAdError.getMessage(), placement, elapsedSince(lastLoadTime));
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (eventListener != null && adView != null) {
                    ResponseInfo info = adView.getResponseInfo();
                    String network = info != null ? info.getMediationAdapterClassName() : null;
                    // Nine arguments ending in a double select the impression overload, with
                    // latency and revenue sent as 0.
                    eventListener.track(adUnitId, AdMobBanner.this.placement, null, network, "", 0,0, null, 0D);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loaded = true;

                if (eventListener != null && adView != null) {
                    ResponseInfo info = adView.getResponseInfo();
                    String network = info != null ? info.getMediationAdapterClassName() : null;
                    // placement here is the requestAd argument captured by the listener; the
                    // ten-argument form is the load overload, which also stores the network name
                    // for later showAd reports.
                    eventListener.track(adUnitId, placement, elapsedSince(lastLoadTime), null, network, null, 0, 0, null, 0D);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (eventListener != null) {
                    // BannerAd maps flush to the listener's onClosed.
                    eventListener.flush();
                }
            }
        });

        // Paid events go to onPaidEvent, which reads the current adView's response info for the
        // network name.
        adView.setOnPaidEventListener(value -> AdMobBanner.this.onPaidEvent(value));

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void resumeAd() {
        if (adView != null) {
            adView.resume();
        }
    }

    public void pauseAd() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void showAd(ViewGroup adContainer, String placement) {
        if (adView == null || adContainer == null) {
            reportStatus(placement, "AdView is null or AdContainer is null");
            return;
        }

        // Reported before the attach check, so every showAd call is logged, including repeats on a
        // view that is already attached.
        reportStatus(placement, isReady() ? null : "Ad Not Ready");
        // Already attached, for example after hideAd hid it: unhide and resume only if it was
        // GONE, then stop here.
        if (adView.getParent() != null) {
            if (adView.getVisibility() == View.GONE) {
                adView.setVisibility(View.VISIBLE);
                resumeAd();
            }
            return;
        }

        // Clears the container first so that it holds only this banner's view.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.setVisibility(View.VISIBLE);

        resumeAd();

        // Reached only on first attach, so the base show report and placement update happen once
        // per view.
        super.showAd(adContainer, placement);
    }

    private void onPaidEvent(AdValue value) {
        // Falls back to "unknown" when there is no view or no response info yet.
        String networkName = (adView != null && adView.getResponseInfo() != null) ? adView.getResponseInfo().getMediationAdapterClassName() : "unknown";
        RevenueTracker.trackRevenue(this.adUnitId, "banner", networkName, value);
    }

    private AdSize computeAdSize(Context context) {
        // Adaptive banners use the full screen width in dp; otherwise the standard banner size.
        var adSize = AdSize.BANNER;
        if (context instanceof Activity && this.adaptive) {
            Activity activity = (Activity) context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            // Example: 1080 px wide at density 2.625 gives 1080 / 2.625 = 411.4, which is
            // truncated to 411 dp.
            int adWidth = (int) (widthPixels / density);

            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        }

        return adSize;
    }
}

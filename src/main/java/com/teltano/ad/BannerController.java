/*
 * Owns a single auto-refreshing banner placed at the bottom of the activity's FrameLayout, inside
 * a LinearLayout sized to the adaptive height. It counts loads and displays reported through its
 * BannerCallback overrides. startLoading creates the ad only once. show() and hide() may arrive
 * before that; pendingShow keeps the latest request, and startLoading applies it after calling
 * load.
 */
package com.teltano.ad;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAdFormat;
import com.teltano.sugar.AppUtils;
import com.teltano.sugar.SugarActivity;

import ads.banner.BannerAd;
import ads.banner.BannerCallback;

public class BannerController extends BannerCallback {
    private static final String PLACEMENT = "banner_placement";
    /**
     * Null until startLoading has succeeded; show() passes it to showAd.
     */
    private LinearLayout bannerContainer;
    private BannerAd bannerAd;
    private AdMediationProvider owner;
    /**
     * Records a show() that arrived before the banner existed; hide() clears it.
     */
    private boolean pendingShow = false;
    private int loadedCount = 0;
    private int displayedCount = 0;

    BannerController(AdMediationProvider owner) {
        this.owner = owner;
    }

    private SugarActivity getContext() {
        return owner.getActivity();
    }

    private int getBottomMargin() {
        // The config's bottom value goes through AppUtils.dpToPx, so it is read as dp.
        int offset = owner.getConfig().getInt("bottom");
        return (int)AppUtils.dpToPx(getContext(), offset);
    }

    private int getBannerHeight() {
        SugarActivity activity = getContext();
        MaxAdFormat adFormat = MaxAdFormat.BANNER;
        // 自适应横幅广告的高度
        int height = adFormat.getAdaptiveSize(activity).getHeight();
        log("adaptive banner height:" + height);
        return (int)AppUtils.dpToPx(activity, height);
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdHidden() {
        super.onAdHidden();
    }

    @Override
    public void onAdDisplayFailed(String placement, String message) {
    }

    @Override
    public void onAdDisplayed() {
        log("onAdDisplayed");
        ++displayedCount;
    }

    @Override
    public void onAdLoadFailed(String placement, String message) {
    }

    @Override
    public void onAdLoaded() {
        log("onAdLoaded");
        ++loadedCount;
    }

    @Override
    public void onAdExpanded() {
    }

    @Override
    public void onAdCollapsed() {
    }

    public String getStats() {
        // For 3 loads and 2 displays this gives "Banner Loaded:3\nBanner Display:2\n".
        String s = "Banner Loaded:" + String.valueOf(loadedCount) + '\n';
        s += "Banner Display:" + String.valueOf(displayedCount) + '\n';
        return s;
    }

    public int getTotalHeight() {
        // Both parts are recomputed on each call, so a changed config value shows up immediately.
        return getBannerHeight() + getBottomMargin();
    }

    public void hide() {
        log("hide");
        if (bannerAd != null) {
            bannerAd.hideAd();
        }
        pendingShow = false;
    }

    public void show() {
        log("show");
        BannerAd ad = bannerAd;
        if (ad != null) {
            ad.showAd(bannerContainer, PLACEMENT);
            pendingShow = false;
        } else {
            pendingShow = true;
        }
    }

    void startLoading() {
        log("startLoading");
        if (bannerAd != null) {
            log("already started");
            return;
        }

        String unitId = owner.getBannerUnitId();
        if (TextUtils.isEmpty(unitId)) {
            log("missing unit id");
            return;
        }

        SugarActivity activity = getContext();
        FrameLayout content = activity.getFrameLayout();
        // With no root layout nothing is created and bannerAd stays null, so a later call tries
        // again.
        if (content == null) {
            log("can not find root view");
            return;
        }

        BannerAd ad = BannerAd.createBanner(activity, unitId);
        ad.setListener(this);
        ad.setAutoRefresh(true);
        bannerAd = ad;

        int height = getBannerHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, height);
        // A full-width strip at the bottom centre, lifted by the same margin that getTotalHeight
        // adds.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = getBottomMargin();
        bannerContainer = new LinearLayout(activity);
        content.addView(bannerContainer, params);
        ad.load();
        // The pending request is applied only after load has been called, which attaches the ad to
        // the container or hides it.
        if (pendingShow) {
            show();
        } else {
            hide();
        }
    }

    private static void log(String message) {
    }
}

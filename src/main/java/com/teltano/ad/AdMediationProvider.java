/*
 * Drives the game's ads through the AdSdk singleton. Construction reads a style flag from Firebase
 * Remote Config and builds banner, interstitial and rewarded controllers that call back into this
 * provider. It then starts SDK initialization, whose completion callback uses the consent state to
 * either show a consent dialog on the GL thread or record consent and begin loading. A rewarded
 * request made before the ad is ready sets pendingReward; the rewarded controller's load callback
 * and an 8-second timeout race to consume it, and only the first one to do so acts.
 */
package com.teltano.ad;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.teltano.sugar.Sugar;
import com.teltano.sugar.SugarActivity;

import ads.sdk.AdSdk;
import ads.sdk.LtvEvent;
import ads.sdk.LtvProvider;
import app.consent.ConsentState;

public class AdMediationProvider extends AdProvider {
    private static final long REWARD_WAIT_TIMEOUT = 8000L;  // 等待激励广告加载的超时时间(8秒)
    private final AdUnitConfig config;
    private AdMobAppOpenAd appOpenAd;
    private AppOpenInterstitial appOpenInterstitial;
    private BannerController bannerController;
    private InterstitialController interstitialController;
    private RewardedController rewardedController;
    /**
     * Placement of a rewarded show that is waiting on a load; it is read both by
     * RewardedController after a late load and by the timeout callback.
     */
    private String pendingPlacement;
    private boolean pendingReward = false;  // 是否有待处理的激励广告

    public AdMediationProvider(SugarActivity activity, AdUnitConfig config) {
        super(activity);
        this.config = config;
        init();
    }

    /**
     * Any value of ad_md_style other than 1, or any exception while reading it, gives style 0.
     */
    private int readAdStyle() {
        try {
            return FirebaseRemoteConfig.getInstance().getLong("ad_md_style") == 1 ? 1 : 0;
        } catch (Exception ignored) {
        }
        return 0;
    }

    // 初始化广告SDK
    private void init() {
        int adStyle = readAdStyle();
        AdSdk.getInstance().setStyle(adStyle);

        // 初始化各种广告控制器
        bannerController = new BannerController(this);
        // The controllers are assigned before initialize is called, so the completion callback
        // finds them set even if it runs immediately.
        interstitialController = new InterstitialController(this);
        rewardedController = new RewardedController(this);

        // 初始化广告SDK
        SugarActivity activity = getActivity();
        AdSdk.getInstance().initialize(activity, () -> {
            ConsentState consent = AdSdk.getInstance().getConsentState().getState();
            log("Consent dialog state: " + consent);
            // The stored GDPR status is checked only when consent APPLIES. A status of 0 opens the
            // dialog without loading, -1 records a refusal, and any other value records consent;
            // loading starts after either recorded answer.
            if (consent == ConsentState.APPLIES) {
                int status = getGdprConsentStatus();
                if (status == 0) {
                    activity.runOnGLThread(AdProvider::showConsentDialog);
                } else if (status == -1) {
                    AdSdk.getInstance().setUserConsent(false, activity);
                    startLoadAd();
                } else {
                    AdSdk.getInstance().setUserConsent(true, activity);
                    startLoadAd();
                }
            } else {
                startLoadAd();
            }

        });

        // 设置广告收益(LTV)相关配置
        AdSdk.getInstance().setListener(new LtvProvider() {
            @NonNull
            @Override
            public LtvEvent getLtvEvent() {
                LtvEvent.Builder builder = new LtvEvent.Builder();
                builder.setTop10Percent(Sugar.getAdjustEventToken("AdLTV_OneDay_Top10Percent"));
                builder.setTop20Percent(Sugar.getAdjustEventToken("AdLTV_OneDay_Top20Percent"));
                builder.setTop30Percent(Sugar.getAdjustEventToken("AdLTV_OneDay_Top30Percent"));
                builder.setTop40Percent(Sugar.getAdjustEventToken("AdLTV_OneDay_Top40Percent"));
                builder.setTop50Percent(Sugar.getAdjustEventToken("AdLTV_OneDay_Top50Percent"));
                builder.setTop60Percent(Sugar.getAdjustEventToken("AdLTV_OneDay_Top60Percent"));
                builder.setAdImpressionRevenue(Sugar.getAdjustEventToken("Ad_Impression_Revenue"));
                builder.setTotalAdsRevenue(Sugar.getAdjustEventToken("Total_Ads_Revenue_001"));
                return builder.build();
            }

            @Override
            public int getTier() {
                // The long from Remote Config is narrowed to int by a plain cast.
                return (int) FirebaseRemoteConfig.getInstance().getLong("adsdk_log_level");
            }

            @Override
            public double[] getRevenueSamples() {
                FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
                // The six samples are in the same order as the Top10 to Top60 tokens built above.
                return new double[]{
                        remoteConfig.getDouble("s_ad_top10percent"),
                        remoteConfig.getDouble("s_ad_top20percent"),
                        remoteConfig.getDouble("s_ad_top30percent"),
                        remoteConfig.getDouble("s_ad_top40percent"),
                        remoteConfig.getDouble("s_ad_top50percent"),
                        remoteConfig.getDouble("s_ad_top60percent")
                };
            }
        });
    }

    /**
     * Platform code 0 selects the max_* unit ids in the getters below; any other code selects the
     * admob_* ids.
     */
    private boolean isMaxMediation() {
        int platform = AdSdk.getInstance().detectPlatform(getActivity());
        return platform == 0;
    }

    // 初始化App打开广告
    private void initAppOpen() {
        // ad_open set to 0 builds an AdMobAppOpenAd from openAd, and 1 builds an
        // AppOpenInterstitial from max_open_inter; other values build nothing. The null checks
        // stop a repeated call from creating a second instance.
        long adStyle = FirebaseRemoteConfig.getInstance().getLong("ad_open");
        if (adStyle == 0) {
            String unitId = config.getString("openAd");
            if (!TextUtils.isEmpty(unitId) && appOpenAd == null) {
                appOpenAd = new AdMobAppOpenAd(getActivity().getApplication(), unitId);
            }
        } else if (adStyle == 1) {
            String unitId = config.getString("max_open_inter");
            if (!TextUtils.isEmpty(unitId) && appOpenInterstitial == null) {
                appOpenInterstitial = new AppOpenInterstitial(getActivity(), unitId);
            }
        }
    }

    // 开始加载广告
    private void startLoadAd() {
        log("startLoadAd");
        // When Sugar reports ads disabled, banner, interstitial and app-open ads are skipped, but
        // rewarded ads still load.
        if (Sugar.isAdEnabled()) {
            bannerController.startLoading();
            interstitialController.startLoading();
            initAppOpen();
        }
        rewardedController.startLoading();
    }

    // 以下是AdProvider接口的实现
    @Override
    public void load() {
        // Opens the SDK debugger; the actual loading goes through startLoadAd.
        AdSdk.getInstance().showDebugger(getActivity());
    }

    @Override
    public void preload() {
        // preload records consent as granted and starts loading, while hide() does the same with
        // consent refused. Repeated calls add no new ads, because each controller's startLoading
        // returns once it holds an ad.
        AdSdk.getInstance().setUserConsent(true, getActivity());
        startLoadAd();
    }

    @Override
    public void show() {
        // This override hides the banner, and destroy() below shows it.
        bannerController.hide();
    }

    @Override
    public void hide() {
        AdSdk.getInstance().setUserConsent(false, getActivity());
        startLoadAd();
    }

    @Override
    public void destroy() {
        bannerController.show();
    }

    @Override
    public String getPlacementName(Activity activity) {
        // Returns the banner's load and display counters as text.
        return bannerController.getStats();
    }

    @Override
    public int getStatus(Activity activity) {
        // Returns the banner's adaptive height plus its bottom margin, both in pixels.
        return bannerController.getTotalHeight();
    }

    @Override
    public double getEcpm() {
        return AdSdk.getInstance().getLtv();
    }

    @Override
    public int getRetryCount() {
        return AdSdk.getInstance().getEventFrequency(3);
    }

    @Override
    public boolean isPlacementReady(int type) {
        // isRewardAd from the superclass classifies the type; every other type is handled by the
        // interstitial controller.
        if (isRewardAd(type)) {
            return rewardedController.isReady();
        }
        return interstitialController.isReady();
    }

    @Override
    public void setPlacement(int type, String placementName) {
        if (isRewardAd(type)) {
            if (rewardedController.isReady()) {
                // 广告已经加载完成，直接播放
                rewardedController.showIfReady(placementName);
            } else {
                // 广告没有加载完成，先加载并等待一段时间，超时则视为失败
                pendingReward = true;
                // Each new waiting request overwrites the placement, so a second request made
                // before the first resolves replaces the placement that both the load callback and
                // the timeout will use.
                pendingPlacement = placementName;
                rewardedController.loadAd();
                // If the timeout fires while the request is still pending, the rewarded ad reports
                // a failed show for the placement and the failure is dispatched. If onAdLoaded
                // consumes the flag first, this does nothing.
                handler.postDelayed(() -> {
                    if (consumePendingReward()) {
                        // pendingPlacement is read when the timeout fires, not when it was posted.
                        rewardedController.reportShowFailure(pendingPlacement);
                        dispatchRewardAdFailed();
                    }
                }, REWARD_WAIT_TIMEOUT);
            }
        } else {
            // The interstitial controller falls back to its launcher when the interstitial is not
            // ready.
            interstitialController.showAd(placementName);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // The ads were made with this activity, so they release it now.
        interstitialController.destroy();
        rewardedController.destroy();
        if (appOpenInterstitial != null) appOpenInterstitial.destroy();
    }

    AdUnitConfig getConfig() {
        return config;
    }

    /**
     * isMaxMediation asks the SDK on every call, so each unit id follows the platform detected at
     * that moment.
     */
    String getBannerUnitId() {
        return isMaxMediation() ? config.getString("max_banner") : config.getString("admob_banner");
    }

    String getInterstitialUnitId() {
        return isMaxMediation() ? config.getString("max_interstitial") : config.getString("admob_interstitial");
    }

    String getRewardUnitId() {
        return isMaxMediation() ? config.getString("max_reward") : config.getString("admob_reward");
    }

    String getPendingPlacement() {
        return pendingPlacement;
    }

    void applyMusicMute() {
        // Ads are muted whenever Sugar's music setting is off; both load paths call this before
        // each load.
        boolean mute = !Sugar.isMusicOn();
        AdSdk.getInstance().setMuted(getActivity(), mute);
    }

    /**
     * Test-and-clear on pendingReward: only the first caller after it is set gets true. This lets
     * the load callback, a display failure and the timeout each act at most once per waiting
     * request.
     */
    boolean consumePendingReward() {
        if (pendingReward) {
            pendingReward = false;
            return true;
        }
        return false;
    }

    /**
     * The body is empty, so log calls in this class have no output.
     */
    private static void log(String message) {
    }
}

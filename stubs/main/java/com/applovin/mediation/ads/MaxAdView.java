// Stand-in for AppLovin MAX (see README).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdkUtils;

/**
 * Stand-in for AppLovin MAX's banner view: a real (empty) FrameLayout, leader format on tablets
 * and banner format otherwise. A load that fills reports onAdLoaded and then the paid event
 * (rules in StandIn). Auto refresh: between startAutoRefresh and stopAutoRefresh the view loads
 * again REFRESH_MILLIS after each load result, filled or failed, and reports that load as the
 * first one; stopAutoRefresh cancels the pending reload, startAutoRefresh arms it again. After
 * destroy a pending load reports nothing and the view no longer refreshes.
 */
public class MaxAdView extends FrameLayout {
    static final long REFRESH_MILLIS = 30_000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = this::loadAd;
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private String placement;
    private int loadCount;
    private boolean loading;
    private boolean autoRefresh;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        this.format = AppLovinSdkUtils.isTablet(activity) ? MaxAdFormat.LEADER : MaxAdFormat.BANNER;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Only logs here; AppLovin passes the key and value on with the ad unit's loads.
     */
    public void setExtraParameter(String key, String value) {
        Log.i(StandIn.TAG, format + " " + adUnitId + " setExtraParameter: " + key + "=" + value);
    }

    /**
     * Only logs here; AppLovin keeps the value for its mediation adapters.
     */
    public void setLocalExtraParameter(String key, Object value) {
        Log.i(StandIn.TAG, format + " " + adUnitId + " setLocalExtraParameter: " + key + "=" + value);
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void loadAd() {
        handler.removeCallbacks(refresh);
        loading = true;
        int loadNumber = ++loadCount;
        long start = SystemClock.elapsedRealtime();
        Log.i(StandIn.TAG, format + " " + adUnitId + " loadAd #" + loadNumber + " placement=" + placement);
        StandIn.post(() -> {
            if (destroyed) return;
            loading = false;
            if (autoRefresh) handler.postDelayed(refresh, REFRESH_MILLIS);
            if (!StandIn.isConnected(getContext())) {
                Log.i(StandIn.TAG, format + " " + adUnitId + " load failed: " + StandIn.NO_NETWORK);
                listener.onAdLoadFailed(adUnitId, new MaxError(StandIn.NO_NETWORK));
                return;
            }
            MaxAd ad = StandIn.filledAd(adUnitId, format, placement, loadNumber, start);
            Log.i(StandIn.TAG, format + " " + adUnitId + " loaded: " + ad.getCreativeId()
                    + ", revenue " + ad.getRevenue() + " USD");
            listener.onAdLoaded(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    public void startAutoRefresh() {
        Log.i(StandIn.TAG, format + " " + adUnitId + " startAutoRefresh");
        autoRefresh = true;
        if (loadCount > 0 && !loading) {
            handler.removeCallbacks(refresh);
            handler.postDelayed(refresh, REFRESH_MILLIS);
        }
    }

    public void destroy() {
        Log.i(StandIn.TAG, format + " " + adUnitId + " destroy");
        destroyed = true;
        stopAutoRefresh();
    }

    public void stopAutoRefresh() {
        Log.i(StandIn.TAG, format + " " + adUnitId + " stopAutoRefresh");
        autoRefresh = false;
        handler.removeCallbacks(refresh);
    }
}

/*
 * Base class for ad providers tied to a SugarActivity. It holds the activity in a weak reference
 * along with a main-looper handler, and it offers no-op lifecycle hooks for subclasses. Reward and
 * interstitial events go to native code through static native methods. The dispatch helpers look
 * up the activity, drop the event if it is gone, and defer the native call through runWhenReady.
 */
package com.teltano.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.teltano.sugar.SugarActivity;

import java.lang.ref.WeakReference;

/**
 * 广告提供者基类
 */
public class AdProvider {
    /**
     * Weak so the provider does not keep a destroyed activity alive; after collection getActivity
     * returns null.
     */
    protected WeakReference<SugarActivity> activityRef;
    /**
     * Main-looper handler used for the delayed close dispatch.
     */
    protected Handler handler;

    public static native boolean isRewardAd(int placementId);

    public String getPlacementName(Activity activity) {
        throw null;
    }

    public AdProvider(SugarActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.handler = new Handler(Looper.getMainLooper());
    }

    protected SugarActivity getActivity() {
        return this.activityRef.get();
    }

    public void onCreate(Activity activity) {}

    public void onStart(Activity activity) {}

    public void onResume(Activity activity) {}

    public void onPause() {}

    public void onStop(Activity activity) {}

    public void onBackground(Activity activity) {}

    public void onForeground(Activity activity) {}

    public void onDestroy(Activity activity) {}

    /**
     * Defaults to false; a subclass that serves ads overrides this.
     */
    public boolean isEnabled() { return false; }

    public void setPlacement(int index, String name) {
        throw null;
    }

    public void load() {
        throw null;
    }

    public void show() {
        throw null;
    }

    public void loadNativeAd() {
        throw new RuntimeException("Native Ad not implemented yet");
    }

    public void showNativeAd() {
        throw new RuntimeException("Native Ad not implemented yet");
    }

    public void preload() {
        throw null;
    }

    public void destroy() {
        throw null;
    }

    public void hide() {
        throw null;
    }

    public double getEcpm() {
        throw null;
    }

    public boolean isPlacementReady(int placementId) {
        throw null;
    }

    public int getRetryCount() {
        throw null;
    }

    public int getStatus(Activity activity) {
        throw null;
    }

    public void onConsentChanged() {}

    protected static native int getGdprConsentStatus();

    protected static native void showConsentDialog();

    /**
     * These native callbacks are private, so other code in the package reaches them through the
     * static call wrappers below.
     */
    private static native void onRewardAdFailed();

    private static native void onRewardAdStarted();

    private static native void onRewardAdShowing();

    private static native void onRewardAdCompleted();

    private static native void onInterstitialShowing();

    private static native void onRewardAdClosed();

    /**
     * Package-visible wrapper that lets other classes in this package fire the private native
     * close callback.
     */
    static void callRewardAdClosed() {
        onRewardAdClosed();
    }

    /**
     * Posts after 500 ms and then waits on runWhenReady. The activity is captured at call time, so
     * the runnable holds a strong reference to it during the delay.
     */
    protected void dispatchRewardAdClosedDelayed() {
        SugarActivity ac = getActivity();
        if (ac == null) return;
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ac.runWhenReady(new Runnable() {
                    @Override
                    public void run() {
                        callRewardAdClosed();
                    }
                });
            }
        }, 500);
    }

    /**
     * Unlike the close event, this runs as soon as the activity is ready, with no fixed delay.
     */
    protected void dispatchRewardAdFailed() {
        SugarActivity ac = getActivity();
        if (ac == null) return;
        ac.runWhenReady(new Runnable() {
            @Override
            public void run() {
                onRewardAdFailed();
            }
        });
    }

    protected void dispatchRewardAdCompleted() {
        SugarActivity ac = getActivity();
        if (ac == null) return;
        ac.runWhenReady(new Runnable() {
            @Override
            public void run() {
                callRewardAdCompleted();
            }
        });
    }

    protected void dispatchRewardAdShowing() {
        SugarActivity ac = getActivity();
        if (ac == null) return;
        ac.runWhenReady(new Runnable() {
            @Override
            public void run() {
                callRewardAdShowing();
            }
        });
    }

    /**
     * Like callRewardAdClosed, these wrappers give package code access to the private native
     * callbacks.
     */
    static void callRewardAdShowing() {
        onRewardAdShowing();
    }

    static void callRewardAdCompleted() {
        onRewardAdCompleted();
    }

    protected void dispatchRewardAdStarted() {
        SugarActivity ac = getActivity();
        if (ac == null) return;
        ac.runWhenReady(new Runnable() {
            @Override
            public void run() {
                callRewardAdStarted();
            }
        });
    }

    static void callRewardAdStarted() {
        onRewardAdStarted();
    }

    /**
     * Called directly, without the activity check or runWhenReady that the reward dispatchers use.
     */
    protected void dispatchInterstitialShowing() {
        onInterstitialShowing();
    }
}

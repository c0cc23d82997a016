/*
 * AdMob-backed interstitial that loads and shows ads on the UI thread and retries failed loads on
 * a main-looper handler. requestAd and showAd only post work through the activity; startLoad and
 * showAdInternal then run the base bookkeeping and the SDK calls. AdMobLoadCallback stores the
 * loaded ad in interstitialAd and posts backoff retries to handler, and connectivity changes
 * cancel or restart those retries.
 */
package app.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.safedk.android.internal.special.SpecialsBridge;

import ox.ad.reporting.ConnectivityListener;

public class AdMobInterstitial extends InterstitialAdBase {
    InterstitialAd interstitialAd;
    /**
     * Shared with AdMobLoadCallback, which posts its delayed retry loads here.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts consecutive failed loads; AdMobLoadCallback raises it and resets it on success, and a
     * reconnect also resets it.
     */
    int retryCount;
    private final ConnectivityListener connectivityListener;

    public AdMobInterstitial(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        // Connectivity changes drive cancel-and-reload of pending retries until destroy.
        connectivityListener = new ConnectivityListener(activity);
        connectivityListener.startListening(connected -> onConnectivityChanged(connected));
    }

    @Override
    public void destroy() {
        connectivityListener.stopListening();
    }

    private void startLoad(String loadPlacement) {
        // Calls the base requestAd directly; this class overrides requestAd to post here, so calling
        // the override would loop.
        super.requestAd(loadPlacement);
        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(activity, adUnitId, request, new AdMobLoadCallback(this, loadPlacement));
    }

    /**
     * A show that is not ready is reported with its reason and nothing is shown; otherwise the
     * attempt is reported first, and the base then records the placement that the full-screen
     * callbacks read.
     */
    private void showAdInternal(String placement) {
        if (!isReady()) {
            reportShowAttempt(placement, "Ad Not Ready");
            return;
        }
        reportShowAttempt(placement, null);
        SpecialsBridge.interstitialAdShow(interstitialAd, activity);
        super.showAd(placement);
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null;
    }

    @Override
    protected void requestAd(String loadPlacement) {
        Activity act = activity;
        // With no activity the load is dropped silently; showAd does the same.
        if (act == null) {
            return;
        }
        act.runOnUiThread(() -> startLoad(loadPlacement));
    }

    @Override
    public void showAd(String placement) {
        Activity act = activity;
        if (act == null) {
            return;
        }
        act.runOnUiThread(() -> showAdInternal(placement));
    }

    // Cancels pending retries when offline; reloads right away once back online after a failed load.
    private void onConnectivityChanged(boolean connected) {
        if (!connected) {
            handler.removeCallbacksAndMessages(null);
        } else if (retryCount != 0) {
            handler.removeCallbacksAndMessages(null);
            if (autoRetry) {
                // A reconnect restarts loading even after the backoff has stopped posting retries
                // past the sixth failure.
                retryCount = 0;
                requestAd(loadPlacement);
            }
        }
    }
}

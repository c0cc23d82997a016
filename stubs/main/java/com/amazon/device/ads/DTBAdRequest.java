// Stand-in for Amazon APS (see README).
package com.amazon.device.ads;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for Amazon APS's bid request: the bid completes asynchronously on the main looper and
 * fills while the device has a connected network (read through the context that AdRegistration
 * keeps); it fails with an AdError otherwise, or when AdRegistration was never set up.
 */
public class DTBAdRequest {
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        DTBAdSize[] requested = sizes;
        Log.i(AdRegistration.TAG, "loadAd: " + Arrays.toString(requested));
        new Handler(Looper.getMainLooper()).post(() -> {
            AdRegistration registration = AdRegistration.current();
            String failure = null;
            if (registration == null) {
                failure = "AdRegistration is not initialized";
            } else {
                ConnectivityManager cm = registration.context.getSystemService(ConnectivityManager.class);
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) {
                    failure = "No network connection";
                }
            }
            if (failure != null) {
                Log.i(AdRegistration.TAG, "bid failed: " + failure);
                callback.onFailure(new AdError(failure));
                return;
            }
            DTBAdResponse response = new DTBAdResponse(requested);
            Log.i(AdRegistration.TAG, "bid filled: " + response);
            callback.onSuccess(response);
        });
    }
}

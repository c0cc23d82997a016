// Stand-in for the game's native engine on Robolectric (see README).
package host;

import android.util.Log;

import com.teltano.ad.AdProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the game's native library behind AdProvider's native methods (a Robolectric
 * shadow): it answers from plain state and logs each callback the game receives under "GameEngine".
 */
@Implements(AdProvider.class)
public class ShadowAdProvider {
    static final String TAG = "GameEngine";
    private static int gdprConsentStatus;

    /**
     * The game's stored consent answer: 0 not asked yet, -1 refused, 1 granted.
     */
    public static void setGdprConsentStatus(int status) {
        gdprConsentStatus = status;
    }

    @Resetter
    public static void reset() {
        gdprConsentStatus = 0;
    }

    /**
     * The game's rule: placement ids from 100 up are rewarded placements, lower ids interstitial ones.
     */
    @Implementation
    protected static boolean isRewardAd(int placementId) {
        return placementId >= 100;
    }

    @Implementation
    protected static int getGdprConsentStatus() {
        return gdprConsentStatus;
    }

    @Implementation
    protected static void showConsentDialog() {
        Log.i(TAG, "showConsentDialog");
    }

    @Implementation
    protected static void onRewardAdFailed() {
        Log.i(TAG, "onRewardAdFailed");
    }

    @Implementation
    protected static void onRewardAdStarted() {
        Log.i(TAG, "onRewardAdStarted");
    }

    @Implementation
    protected static void onRewardAdShowing() {
        Log.i(TAG, "onRewardAdShowing");
    }

    @Implementation
    protected static void onRewardAdCompleted() {
        Log.i(TAG, "onRewardAdCompleted");
    }

    @Implementation
    protected static void onInterstitialShowing() {
        Log.i(TAG, "onInterstitialShowing");
    }

    @Implementation
    protected static void onRewardAdClosed() {
        Log.i(TAG, "onRewardAdClosed");
    }
}

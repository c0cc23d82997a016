/*
 * Configures the com.amazon.device.ads library from manifest metadata and requests banner and
 * interstitial bids through it. initialize must have run and found an app id before hasBannerSlot
 * or hasInterstitialSlot can return true. Those checks also store the slot ids in static fields
 * that loadBannerAd and loadInterstitialAd read, so a has-slot check should come before its load
 * call. Load results are passed to an optional ApsAdListener.
 */
package ox.ad.reporting;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdkUtils;

public class ApsAdLoader {
    /**
     * Set only after an app id is found; both slot checks return false until then.
     */
    private static boolean initialized = false;
    /**
     * Filled by hasBannerSlot; it stays null until that call and is then passed as the slot id of
     * the banner size.
     */
    private static String bannerSlotId = null;
    private static String interstitialSlotId = null;

    public static void initialize(Activity activity) {
        // When called off the UI thread, the setup is posted, so the slot checks can still see
        // initialized as false right after this returns.
        activity.runOnUiThread(() -> initializeAps(activity));
    }

    private static void initializeAps(Activity activity) {
        String appId = getAppId(activity);
        // A missing or empty aps.appid leaves the library unconfigured and initialized false.
        if (TextUtils.isEmpty(appId)) return;

        initialized = true;
        AdRegistration.getInstance(appId, activity);
        AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
        AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
    }

    private static String getAppId(Context context) {
            Object value = ManifestReader.getMetaData(context, "aps.appid");
            return value == null ? null : String.valueOf(value);
    }

    /**
     * Gives -1 when the key is absent; a value that is not a number makes parseInt throw
     * NumberFormatException.
     */
    private static int getInterstitialStyle(Context context) {
        Object value = ManifestReader.getMetaData(context, "aps.interstitial.style");
        if (null == value) return -1;
        return Integer.parseInt(String.valueOf(value));
    }

    private static String readManifestValue(Context context, String key) {
        Object value = ManifestReader.getMetaData(context, key);
        if (null == value) return null;
        return String.valueOf(value);
    }

    public static boolean hasBannerSlot(Context context) {
        if (!initialized) return false;

        // The manifest is read again on every call, and the stored slot id is overwritten each
        // time.
        bannerSlotId = readManifestValue(context, "aps.banner.slotid");
        return !TextUtils.isEmpty(bannerSlotId);
    }

    public static boolean hasInterstitialSlot(Context context) {
        if (!initialized) return false;

        interstitialSlotId = readManifestValue(context, "aps.interstitial.slotid");
        return !TextUtils.isEmpty(interstitialSlotId);
    }

    public static void loadBannerAd(Context context, final ApsAdListener listener){
        // Tablets request the leader size and phones the banner size, with width and height taken
        // from the MAX format.
        boolean isTablet = AppLovinSdkUtils.isTablet(context);
        MaxAdFormat adFormat = isTablet ? MaxAdFormat.LEADER : MaxAdFormat.BANNER;
        AppLovinSdkUtils.Size adSize = adFormat.getSize();

        DTBAdSize dtbAdSize = new DTBAdSize(adSize.getWidth(), adSize.getHeight(), bannerSlotId);
        DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes(dtbAdSize);
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                // With a null listener the result is dropped.
                if (null != listener) listener.onFailure(adError);
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                if (null != listener) listener.onSuccess(dtbAdResponse);
            }
        });
    }

    private static int getValidStyle(Context context){
        // A missing style throws, so loadInterstitialAd fails before any request is made.
        int style = getInterstitialStyle(context);
        if (style == -1) {
            throw new IllegalArgumentException("aps.interstitial.style must be declared in AndroidManifest.xml");
        }
        return style;
    }

    public static void loadInterstitialAd(Context context, final ApsAdListener listener) {
        int style = getValidStyle(context);

        DTBAdSize dtbAdSize;
        // Style 1 requests a display interstitial, style 2 a 320x480 video, and any other value
        // throws.
        if (style == 1) {
            dtbAdSize = new DTBAdSize.DTBInterstitialAdSize(interstitialSlotId);
        } else if (style == 2) {
            dtbAdSize = new DTBAdSize.DTBVideo(320, 480, interstitialSlotId);
        } else {
            throw new IllegalArgumentException("Unknown Aps Interstitial Style");
        }

        DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes(dtbAdSize);
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                if (null != listener) listener.onFailure(adError);
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                if (null != listener) listener.onSuccess(dtbAdResponse);
            }
        });
    }

    // 定义回调接口
    public interface ApsAdListener {
        void onFailure(@NonNull AdError adError);
        void onSuccess(@NonNull DTBAdResponse response);
    }
}

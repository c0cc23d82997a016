/*
 * Builds analytics bundles for ad lifecycle events and filters them by tier before sending them.
 * Most track methods start from createBaseBundle, add their own optional keys, and hand the bundle
 * to logEvent. createBaseBundle adds format, unit and placement, and adds app version and network
 * codes when the SDK has an app context. logEvent does nothing when no LtvProvider is registered.
 * It forwards LTV events at once, and forwards other events only if they appear in a group at or
 * below the provider's tier. dispatchEvent sends each event to AnalyticsTracker and then bumps a
 * per-event counter in shared preferences, which getEventFrequency reads back.
 */
package ox.ad.reporting;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.MaxAd;

import ads.sdk.AdSdk;
import ads.sdk.LtvProvider;
import app.adconfig.AdEventConfig;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdEvents {

    /**
     * Gives null when no provider is registered; otherwise it returns whatever the provider's
     * getRevenueSamples returns.
     */
    @Nullable
    public static double[] getAdValues() {
        LtvProvider listener = AdSdk.getInstance().getListener();
        if (listener == null) return null;
        return listener.getRevenueSamples();
    }

    public static void logEvent(@NonNull String eventName, Bundle bundle) {
        LtvProvider listener = AdSdk.getInstance().getListener();
        if (listener == null) return;

        // LTV events skip the tier check, so they are sent even when the tier is 0.
        if (AdEventConfig.isLtvEvent(eventName)) {
            dispatchEvent(eventName, bundle);
            return;
        }

        int tier = listener.getTier();
        // A tier of 0 silences every event that is not an LTV event.
        if (tier == 0) return;

        // Groups add up: a tier of N checks groups 1 through N in order. For example, at tier 2 an
        // event listed only in group 3 is dropped. A negative tier fails every check, so nothing
        // is sent. The return after each dispatch stops an event that is listed in several groups
        // from being sent twice.
        if (tier >= 1) {
            List<String> group = AdEventConfig.eventGroups.get(1);
            if (group != null && group.contains(eventName)) {
                dispatchEvent(eventName, bundle);
                return;
            }
        }
        if (tier >= 2) {
            List<String> group = AdEventConfig.eventGroups.get(2);
            if (group != null && group.contains(eventName)) {
                dispatchEvent(eventName, bundle);
                return;
            }
        }
        if (tier >= 3) {
            List<String> group = AdEventConfig.eventGroups.get(3);
            if (group != null && group.contains(eventName)) {
                dispatchEvent(eventName, bundle);
            }
        }
    }

    // Connection type code, plus 10 when a VPN is active
    private static int getNetworkScore(Context context) {
        // Worked example: with a VPN over LTE and phone-state permission granted, the score is 10
        // + 3 = 13. With no VPN, Wi-Fi gives 5, and offline gives 0.
        int vpnScore = getVpnScore(context);
        int connectionScore = getConnectionType(context);
        return vpnScore + connectionScore;
    }

    /**
     * Gives null when the package lookup fails, and createBaseBundle then stores that null under
     * Version.
     */
    @Nullable
    private static String getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static int getVpnScore(Context context) {
        boolean isVpn = isVpnActive(context);
        return isVpn ? 10 : 0;
    }

    /**
     * On API 23 and above, the active network's capabilities decide the answer. The interface scan
     * below runs only on older APIs or when no capabilities are returned.
     */
    private static boolean isVpnActive(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (caps != null) {
                return caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            }
        }

        // The fallback reports a VPN only if an interface named tun0 is up. Any exception while
        // listing interfaces is swallowed, and whatever names were collected before it are still
        // checked, so an empty list gives false.
        List<String> activeInterfaces = new ArrayList<>();
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                if (networkInterface.isUp()) {
                    activeInterfaces.add(networkInterface.getName());
                }
            }
        } catch (Exception ignored) {
        }
        return activeInterfaces.contains("tun0");
    }

    /**
     * True only when the active network is connected and reports the Wi-Fi type; with no active
     * network it is false.
     */
    private static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The event is sent before it is counted. incrementFrequency ignores names outside
     * ltvTierNames, so most events are sent without being counted.
     */
    private static void dispatchEvent(@NonNull String eventName, Bundle bundle) {
        AnalyticsTracker.logEvent(eventName, bundle);
        incrementFrequency(eventName);
    }

    /**
     * Uses its own lower-case keys (value and currency, not Revenue) and skips createBaseBundle,
     * so no version or network keys are added. The lower-case event name ad_impression is a
     * different name from Ad_Impression for the tier filter.
     */
    public static void trackMaxImpression(@NonNull MaxAd maxAd) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_platform", "appLovin");
        bundle.putString("ad_source", maxAd.getNetworkName());
        bundle.putString("ad_format", maxAd.getFormat().getDisplayName());
        bundle.putString("ad_unit_name", maxAd.getAdUnitId());
        bundle.putDouble("value", maxAd.getRevenue());
        bundle.putString("currency", "USD");
        logEvent("ad_impression", bundle);
    }

    @NonNull
    private static Bundle createBaseBundle(String adType, @NonNull String adUnit, @Nullable String placement) {
        Bundle bundle = new Bundle();
        bundle.putString("AdFormat", adType);
        bundle.putString("AdUnitId", adUnit);
        if (placement != null) bundle.putString("Placement", placement);

        Context context = AdSdk.getInstance().getAppContext();
        if (context != null) {
            bundle.putString("Version", getAppVersion(context));
            int networkType = getNetworkScore(context);
            int networkStatus = getConnectionState(context);
            bundle.putInt("NetworkType", networkType);
            bundle.putInt("NetworkState", networkStatus);
        }
        return bundle;
    }

    private static String truncateError(String error) {
        // Keeps only the first 99 characters, so a 150-character message is stored as 99
        // characters. Null and short strings pass through unchanged.
        return error != null && error.length() > 99 ? error.substring(0, 99) : error;
    }

    public static void trackAdRequest(String adType, @NonNull String adUnit, @Nullable String placement) {
        // A request carries only the base keys.
        Bundle bundle = createBaseBundle(adType, adUnit, placement);
        logEvent("Ad_Request", bundle);
    }

    public static void trackCreditGotten(String adType, @NonNull String adUnit, @Nullable String placement,
                                         @Nullable String size, @Nullable String networkName, @Nullable String waterfallName, int networkResponses,
                                         @Nullable String creativeId, double revenue) {
        // Revenue is always written, even when it is 0.
        Bundle bundle = createBaseBundle(adType, adUnit, placement);
        if (size != null) bundle.putString("Size", size);
        if (networkName != null) bundle.putString("NetworkName", networkName);
        if (waterfallName != null) bundle.putString("WaterfallName", waterfallName);
        // A negative networkResponses count means "absent", so the key is left out.
        if (networkResponses >= 0) bundle.putInt("NetworkResponses", networkResponses);
        if (creativeId != null) bundle.putString("CreativeId", creativeId);
        bundle.putDouble("Revenue", revenue);
        logEvent("Ad_GottenCredit", bundle);
    }

    public static void trackAdLoaded(String adType, @NonNull String adUnit, @Nullable String placement,
                                     long loadedDuration, @Nullable String size, @Nullable String networkName, @Nullable String waterfallName, int networkResponses,
                                     long latencyMillis, @Nullable String creativeId, double revenue) {
        Bundle bundle = createBaseBundle(adType, adUnit, placement);
        // LoadedDuration is always written. A negative latencyMillis is left out, the same way a
        // negative networkResponses is.
        bundle.putLong("LoadedDuration", loadedDuration);
        if (size != null) bundle.putString("Size", size);
        if (networkName != null) bundle.putString("NetworkName", networkName);
        if (waterfallName != null) bundle.putString("WaterfallName", waterfallName);
        if (networkResponses >= 0) bundle.putInt("NetworkResponses", networkResponses);
        if (latencyMillis >= 0) bundle.putLong("LatencyMillis", latencyMillis);
        if (creativeId != null) bundle.putString("CreativeId", creativeId);
        bundle.putDouble("Revenue", revenue);
        logEvent("Ad_Loaded", bundle);
    }

    // 0: offline, 1: 2G, 2: 3G, 3: 4G, 4: 5G, 5: Wi-Fi, 6: unknown
    private static int getConnectionType(Context context) {
        // The offline check runs first, so an offline device reports 0 whatever the telephony type
        // says. The Wi-Fi check comes next, so Wi-Fi wins over a cellular link.
        if (getConnectionState(context) == 0) return 0;
        if (isWifiConnected(context)) return 5;

        // Without READ_PHONE_STATE the cellular generation is not read, and the code gives 6
        // (unknown).
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return 6;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = telephonyManager.getNetworkType();
        // For example, NETWORK_TYPE_HSPAP maps to 2 and NETWORK_TYPE_NR maps to 4. Any type not
        // listed here, including an unknown type, gives 6.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 3;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4;
            default:
                return 6;
        }
    }

    public static void trackAdFailed(String adType, @NonNull String adUnit, @Nullable String placement,
                                     @Nullable String error, long failedDuration) {
        // The error is truncated to 99 characters; FailedDuration is always written, even when
        // there is no error.
        Bundle bundle = createBaseBundle(adType, adUnit, placement);
        if (error != null) bundle.putString("Error", truncateError(error));
        bundle.putLong("FailedDuration", failedDuration);
        logEvent("Ad_Failed", bundle);
    }

    public static void trackAdShow(String adType, @NonNull String adUnit, @Nullable String placement, @Nullable String reason) {
        // The reason is stored under the key Limitation.
        Bundle bundle = createBaseBundle(adType, adUnit, placement);
        if (reason != null) bundle.putString("Limitation", reason);
        logEvent("Ad_Show", bundle);
    }

    public static void trackAdShowing(String adType, @NonNull String adUnit, @Nullable String placement, @Nullable String networkName, @Nullable String creativeId) {
        // Only the base keys plus the network name and creative id, when they are present.
        Bundle bundle = createBaseBundle(adType, adUnit, placement);
        if (networkName != null) bundle.putString("NetworkName", networkName);
        if (creativeId != null) bundle.putString("CreativeId", creativeId);
        logEvent("Ad_Showing", bundle);
    }

    // Ad Impression 追踪
    public static void trackAdImpression(String adType, @NonNull String adUnit, @Nullable String placement,
                                         @Nullable String size, @Nullable String networkName, @Nullable String waterfallName, int networkResponses,
                                         long latencyMillis, @Nullable String creativeId, double revenue) {
        // Negative networkResponses and latencyMillis values are treated as absent and left out;
        // Revenue is always written.
        Bundle bundle = createBaseBundle(adType, adUnit, placement);
        if (size != null) bundle.putString("Size", size);
        if (networkName != null) bundle.putString("NetworkName", networkName);
        if (waterfallName != null) bundle.putString("WaterfallName", waterfallName);
        if (networkResponses >= 0) bundle.putInt("NetworkResponses", networkResponses);
        if (latencyMillis >= 0) bundle.putLong("LatencyMillis", latencyMillis);
        if (creativeId != null) bundle.putString("CreativeId", creativeId);
        bundle.putDouble("Revenue", revenue);
        logEvent("Ad_Impression", bundle);
    }

    // Ad Show Failed 追踪
    public static void trackAdShowFailed(String adType, @NonNull String adUnit, @Nullable String placement,
                                         @Nullable String size, @Nullable String networkName, @Nullable String waterfallName, int networkResponses,
                                         @Nullable String creativeId, @Nullable String error, long failedDuration) {
        // Same optional keys as an impression but without latency. The error is truncated to 99
        // characters, and FailedDuration is always written.
        Bundle bundle = createBaseBundle(adType, adUnit, placement);
        if (size != null) bundle.putString("Size", size);
        if (networkName != null) bundle.putString("NetworkName", networkName);
        if (waterfallName != null) bundle.putString("WaterfallName", waterfallName);
        if (networkResponses >= 0) bundle.putInt("NetworkResponses", networkResponses);
        if (creativeId != null) bundle.putString("CreativeId", creativeId);
        if (error != null) bundle.putString("Error", truncateError(error));
        bundle.putLong("FailedDuration", failedDuration);
        logEvent("Ad_Show_Failed", bundle);
    }

    // Ad Click 追踪
    public static void trackAdClick(String adType, @NonNull String adUnit, @Nullable String placement,
                                    @Nullable String size, @Nullable String networkName, @Nullable String waterfallName, int networkResponses,
                                    @Nullable String creativeId, double revenue) {
        // Same keys as a credit event, sent under the name Ad_Click.
        Bundle bundle = createBaseBundle(adType, adUnit, placement);
        if (size != null) bundle.putString("Size", size);
        if (networkName != null) bundle.putString("NetworkName", networkName);
        if (waterfallName != null) bundle.putString("WaterfallName", waterfallName);
        if (networkResponses >= 0) bundle.putInt("NetworkResponses", networkResponses);
        if (creativeId != null) bundle.putString("CreativeId", creativeId);
        bundle.putDouble("Revenue", revenue);
        logEvent("Ad_Click", bundle);
    }

    // Ad Close 追踪
    public static void trackAdClose(String adType, @NonNull String adUnit, @Nullable String placement,
                                    @Nullable String size, @Nullable String networkName, @Nullable String waterfallName, int networkResponses,
                                    long latencyMillis, @Nullable String creativeId, double revenue, long showingDuration) {
        // Carries latency like an impression and adds ShowingDuration.
        Bundle bundle = createBaseBundle(adType, adUnit, placement);
        if (size != null) bundle.putString("Size", size);
        if (networkName != null) bundle.putString("NetworkName", networkName);
        if (waterfallName != null) bundle.putString("WaterfallName", waterfallName);
        if (networkResponses >= 0) bundle.putInt("NetworkResponses", networkResponses);
        if (latencyMillis >= 0) bundle.putLong("LatencyMillis", latencyMillis);
        if (creativeId != null) bundle.putString("CreativeId", creativeId);
        bundle.putDouble("Revenue", revenue);
        // showingDuration is a long but is stored with putDouble, so readers must fetch it as a
        // double; for example, 1500 becomes 1500.0.
        bundle.putDouble("ShowingDuration", showingDuration);
        logEvent("Ad_Close", bundle);
    }

    public static String withAdReadyFlag(@Nullable String input, boolean isReady) {
        // Null or empty input comes back unchanged. Otherwise the flag is appended, so "timeout"
        // with true becomes "timeout sdk-isAdReady:true".
        return TextUtils.isEmpty(input) ? input : (input + " sdk-isAdReady:" + isReady);
    }

    /**
     * Gives 1 only when an active network exists and is connected, and 0 otherwise, including when
     * there is no active network.
     */
    private static int getConnectionState(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        return connected ? 1 : 0;
    }

    private static void incrementFrequency(@NonNull String eventType) {
        // Only event names in ltvTierNames are counted; other events return here.
        if (!AdEventConfig.ltvTierNames.contains(eventType)) return;

        Context context = AdSdk.getInstance().getAppContext();
        if (context == null) return;

        SharedPreferences prefs = context.getSharedPreferences("OxSDK_events_frequency", Context.MODE_PRIVATE);
        String key = "frequency_of" + eventType;
        int current = prefs.getInt(key, 0);
        // A counter that has reached Integer.MAX_VALUE restarts at 1 (MAX becomes 0, and 0 + 1 =
        // 1) instead of overflowing to a negative number.
        current = (current == Integer.MAX_VALUE) ? 0 : current;
        prefs.edit().putInt(key, current + 1).apply();
    }

    public static int getEventFrequency(int tier) {
        // Maps the tier to its LTV event name and reads the counter under the same key that
        // incrementFrequency writes. It gives -1 when the name is empty or not counted, or when
        // there is no context. An event that was never dispatched reads as 0.
        String eventType = AdEventConfig.ltvEventName(tier);
        if (TextUtils.isEmpty(eventType) || !AdEventConfig.ltvTierNames.contains(eventType)) {
            Logger.logError("Frequency of event " + eventType + " is not counted.");
            return -1;
        }
        Context context = AdSdk.getInstance().getAppContext();
        if (context == null) {
            Logger.logError("Failed to get context.");
            return -1;
        }

        return context.getSharedPreferences("OxSDK_events_frequency", Context.MODE_PRIVATE).getInt("frequency_of" + eventType, 0);
    }
}

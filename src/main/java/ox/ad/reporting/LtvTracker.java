/*
 * Adds positive ad revenue to a lifetime total kept in shared preferences, and updates the
 * Firebase user property lt_ad_value only when the formatted total changes. getStoredLtv reads the
 * same stored value back.
 */
package ox.ad.reporting;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

import ads.sdk.AdSdk;

public class LtvTracker {

    public static void trackLtv(double revenue) {
        // Zero or negative revenue is ignored.
        if (revenue <= 0) return;

        Context context = AdSdk.getInstance().getAppContext();
        if (context == null) return;

        SharedPreferences prefs = context.getSharedPreferences("OxSDK_ad_ltv", Context.MODE_PRIVATE);
        // The total is stored as a float, so the sum keeps float precision only.
        double previousValue = prefs.getFloat("pref_key_ad_ltv", 0);
        double newValue = previousValue + revenue;
        prefs.edit().putFloat("pref_key_ad_ltv", (float) newValue).apply();

        Logger.logInfo("LTV => " + newValue);

        // Example: 1.23 formats as "1.2". Adding 0.05 gives 1.28, still "1.2", so nothing is sent.
        // Adding 0.1 instead gives 1.33, "1.3", and the property is updated.
        String beforeStr = formatLtv(previousValue);
        String afterStr = formatLtv(newValue);

        if (!beforeStr.equals(afterStr)) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            firebaseAnalytics.setUserProperty("lt_ad_value", afterStr);
            Logger.logInfo("User property of lt_ad_value :" + afterStr);
        }
    }

    @NonNull
    private static String formatLtv(double value) {
        // The value is cut, not rounded: 19.99 gives "19.9", and from 20 upward only whole units
        // are kept, so 25.7 gives "25".
        if (value < 20) {
            int tenths = ((int) (value * 10)) % 10;
            return String.format(Locale.getDefault(), "%d.%d", (int) value, tenths);
        } else {
            return String.valueOf((int) value);
        }
    }

    public static double getStoredLtv() {
        Context context = AdSdk.getInstance().getAppContext();
        // Gives -1 without a context and 0 if nothing has been stored yet.
        if (context == null) return -1;
        return context.getSharedPreferences("OxSDK_ad_ltv", Context.MODE_PRIVATE).getFloat("pref_key_ad_ltv", 0);
    }
}

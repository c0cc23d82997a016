/*
 * Reads int settings from the OxSDK_switchMediation preferences; the mediation type falls back to
 * the SDK's default when its key has never been written.
 */
package ox.ad.reporting;

import android.content.Context;
import android.content.SharedPreferences;

import ads.sdk.AdSdk;

public class MediationPreferences {
    public static int getIntSetting(Context context, String key, int defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("OxSDK_switchMediation",Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    public static int getMediationType(Context context) {
        return getIntSetting(context, "mediationTypeKey", AdSdk.getInstance().getDefaultMediationType());
    }
}

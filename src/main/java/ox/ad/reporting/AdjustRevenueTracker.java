/*
 * Forwards events to the Adjust SDK. An Ad_Impression_Revenue event with a bundle is first
 * reported as ad revenue, with field names read according to its ad_platform. Then, for any event
 * type, the code looks up an Adjust event token in the provider's LTV event params. If it finds
 * one, it tracks an AdjustEvent carrying the bundle's revenue and callback parameters. With no
 * provider or no token, only the revenue step, if any, takes place.
 */
package ox.ad.reporting;

import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;

import ads.sdk.AdSdk;
import ads.sdk.LtvProvider;

public class AdjustRevenueTracker {

    /**
     * Any platform other than AdMob, including null, is reported with the MAX source name. Revenue
     * is always reported in USD.
     */
    private static void sendAdRevenue(String platform, double revenue, String adNetworkName, String adUnitName, String placementName) {
        String adRevenueParam;
        if ("MAX".equals(platform)){
            adRevenueParam = "applovin_max_sdk";
        }else if ("AdMob".equals(platform)){
            adRevenueParam = "admob_sdk";
        }else {
            adRevenueParam = "applovin_max_sdk";
        }

        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(adRevenueParam);
        adjustAdRevenue.setRevenue(revenue, "USD");
        adjustAdRevenue.setAdRevenueNetwork(adNetworkName);
        adjustAdRevenue.setAdRevenueUnit(adUnitName);
        // The placement is null for AdMob
        adjustAdRevenue.setAdRevenuePlacement(placementName);
        Adjust.trackAdRevenue(adjustAdRevenue);
    }

    public static void trackAdjustEvent(String eventType, Bundle params) {
        if ("Ad_Impression_Revenue".equals(eventType) &&
                params != null) {

            String ad_platform = params.getString("ad_platform");
            // Bundle.getDouble gives 0.0 when the revenue key is missing, so such an impression is
            // reported with zero revenue.
            double revenue = params.getDouble("revenue");

            String networkName;
            String adUnitName;
            String placementName;

            // MAX and unknown platforms read the same keys. AdMob reads adNetwork and placement_id
            // and has no placement.
            if ("MAX".equals(ad_platform)) {
                networkName = params.getString("networkName");
                adUnitName = params.getString("adUnitIdentifier");
                placementName = params.getString("placement");
            } else if ("AdMob".equals(ad_platform)) {
                networkName = params.getString("adNetwork");
                adUnitName = params.getString("placement_id");
                placementName = null;
            } else {
                networkName = params.getString("networkName");
                adUnitName = params.getString("adUnitIdentifier");
                placementName = params.getString("placement");
            }

            sendAdRevenue(ad_platform, revenue, networkName, adUnitName, placementName);
        }

        LtvProvider listener = AdSdk.getInstance().getListener();
        if (null == listener) return;

        String event_token = listener.getLtvEvent().getParams().get(eventType);
        // Events with no mapped token are never sent to Adjust as events.
        if (TextUtils.isEmpty(event_token)) return;

        AdjustEvent adjustEvent = new AdjustEvent(event_token);

        if (null != params) {
            boolean containsRevenue = false;

            // Revenue is set only when both value and currency are present, and only then are
            // those two keys skipped below so they are not repeated as callback parameters.
            if (params.containsKey("value") && params.containsKey("currency")) {
                double value = params.getDouble("value");
                String currency = params.getString("currency");
                adjustEvent.setRevenue(value, currency);
                containsRevenue = true;
            }

            for (String key : params.keySet()) {
                if(containsRevenue && ("value".equals(key) || "currency".equals(key)))continue;

                // Each value is turned into text by concatenation, so 0.5 becomes "0.5" and a null
                // value becomes "null". Only values that turn into an empty string are skipped.
                String value = params.get(key) + "";
                if (!TextUtils.isEmpty(value)) {
                    adjustEvent.addCallbackParameter(key, value);
                }
            }
        }

        Adjust.trackEvent(adjustEvent);
    }
}

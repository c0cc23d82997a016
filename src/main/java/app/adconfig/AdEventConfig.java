/*
 * Holds fixed ad event name lists and answers lookups over them. It keeps numbered groups of
 * lifecycle and consent event names, a set of lifetime-value event names checked by isLtvEvent,
 * and six tier names that ltvEventName maps from tiers 1 to 6. All data is built once in static
 * initializers, and the shown methods only read it afterwards.
 */
package app.adconfig;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdEventConfig {
    /**
     * The match is exact and case-sensitive, so "ad_impression" counts but "Ad_Impression" from
     * the lifecycle group does not, and null gives false.
     */
    public static boolean isLtvEvent(String eventName) {
        return ltvEventNames.contains(eventName);
    }

    /**
     * Group 1 holds ad lifecycle events, group 2 consent events and group 3 an empty list; the
     * reference is final, but the HashMap itself can still be changed.
     */
    public static final Map<Integer, List<String>> eventGroups;

    static {
        List<String> lifecycleEvents = Arrays.asList("Ad_Request", "Ad_Loaded", "Ad_Failed",
                "Ad_Show", "Ad_Showing", "Ad_Impression",
                "Ad_Show_Failed", "Ad_Click", "Ad_Close", "Ad_GottenCredit");

        List<String> consentEvents = Arrays.asList("show_sdk_consent_privacy", "click_sdk_consent_back_key",
                "click_sdk_consent_save_accept", "click_sdk_consent_save_reject", "click_sdk_consent_more",
                "consent_gdpr_yes", "consent_gdpr_no", "show_sdk_consent_option");

        List<String> trackedEvents = Collections.emptyList();

        Map<Integer, List<String>> groups = new HashMap<>(3);
        groups.put(1, lifecycleEvents);
        groups.put(2, consentEvents);
        groups.put(3, trackedEvents);
        eventGroups = groups;
    }

    private static final List<String> ltvEventNames = Arrays.asList("AdLTV_OneDay_Top10Percent", "AdLTV_OneDay_Top20Percent",
            "AdLTV_OneDay_Top30Percent", "AdLTV_OneDay_Top40Percent", "AdLTV_OneDay_Top50Percent",
            "AdLTV_OneDay_Top60Percent", "Ad_Impression_Revenue", "Total_Ads_Revenue_001", "ad_impression");

    public static final List<String> ltvTierNames = Arrays.asList("AdLTV_OneDay_Top10Percent", "AdLTV_OneDay_Top20Percent",
            "AdLTV_OneDay_Top30Percent", "AdLTV_OneDay_Top40Percent", "AdLTV_OneDay_Top50Percent",
            "AdLTV_OneDay_Top60Percent");

    /**
     * Tier n from 1 to 6 maps to ltvTierNames index n-1, so 3 gives "AdLTV_OneDay_Top30Percent";
     * 0, negatives and 7 or above return null.
     */
    public static @Nullable String ltvEventName(int tier) {
        switch (tier) {
            case 1:
                return ltvTierNames.get(0);
            case 2:
                return ltvTierNames.get(1);
            case 3:
                return ltvTierNames.get(2);
            case 4:
                return ltvTierNames.get(3);
            case 5:
                return ltvTierNames.get(4);
            case 6:
                return ltvTierNames.get(5);
            default:
                return null;
        }
    }
}

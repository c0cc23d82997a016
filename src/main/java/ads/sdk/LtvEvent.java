/*
 * Immutable-by-construction event that holds eight required tokens. The Builder collects them
 * through chained setters, and build hands the Builder to the private constructor. The constructor
 * rejects any missing token and copies the tokens into a map keyed by event name.
 */
package ads.sdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class LtvEvent {
    /**
     * Exactly eight entries, one per event name. getParams returns this HashMap itself, so callers
     * can change it.
     */
    private final Map<String, String> params;

    public @NonNull Map<String, String> getParams() {
        return params;
    }

    /**
     * Checks run in a fixed order and the first failure throws. For example, a builder missing
     * both Top20 and Total_Ads_Revenue reports only Top20. TextUtils.isEmpty treats both null and
     * "" as missing, so a setter that was never called also fails here.
     */
    private LtvEvent(Builder builder) {
        if (TextUtils.isEmpty(builder.top10Percent))
            throw new IllegalStateException("Lack of token for event:AdLTV_OneDay_Top10Percent");
        if (TextUtils.isEmpty(builder.top20Percent))
            throw new IllegalStateException("Lack of token for event:AdLTV_OneDay_Top20Percent");
        if (TextUtils.isEmpty(builder.top30Percent))
            throw new IllegalStateException("Lack of token for event:AdLTV_OneDay_Top30Percent");
        if (TextUtils.isEmpty(builder.top40Percent))
            throw new IllegalStateException("Lack of token for event:AdLTV_OneDay_Top40Percent");
        if (TextUtils.isEmpty(builder.top50Percent))
            throw new IllegalStateException("Lack of token for event:AdLTV_OneDay_Top50Percent");
        if (TextUtils.isEmpty(builder.top60Percent))
            throw new IllegalStateException("Lack of token for event:AdLTV_OneDay_Top60Percent");
        if (TextUtils.isEmpty(builder.adImpressionRevenue))
            throw new IllegalStateException("Lack of token for event:Ad_Impression_Revenue");
        if (TextUtils.isEmpty(builder.totalAdsRevenue))
            throw new IllegalStateException("Lack of token for event:Total_Ads_Revenue_001");

        // Each key is the same event name used in the matching error message above.
        params = new HashMap<>();
        params.put("AdLTV_OneDay_Top10Percent", builder.top10Percent);
        params.put("AdLTV_OneDay_Top20Percent", builder.top20Percent);
        params.put("AdLTV_OneDay_Top30Percent", builder.top30Percent);
        params.put("AdLTV_OneDay_Top40Percent", builder.top40Percent);
        params.put("AdLTV_OneDay_Top50Percent", builder.top50Percent);
        params.put("AdLTV_OneDay_Top60Percent", builder.top60Percent);
        params.put("Ad_Impression_Revenue", builder.adImpressionRevenue);
        params.put("Total_Ads_Revenue_001", builder.totalAdsRevenue);
    }

    /**
     * The setters store values without checking them; all validation waits until build.
     */
    public static class Builder {
        private String top10Percent;
        private String top20Percent;
        private String top30Percent;
        private String top40Percent;
        private String top50Percent;
        private String top60Percent;
        private String totalAdsRevenue;
        private String adImpressionRevenue;

        public Builder() {
        }

        /**
         * Throws IllegalStateException if any of the eight tokens is null or empty.
         */
        public LtvEvent build() {
            return new LtvEvent(this);
        }

        public Builder setTop10Percent(@NonNull String top10Percent) {
            this.top10Percent = top10Percent;
            return this;
        }

        public Builder setTop20Percent(@NonNull String top20Percent) {
            this.top20Percent = top20Percent;
            return this;
        }

        public Builder setTop30Percent(@NonNull String top30Percent) {
            this.top30Percent = top30Percent;
            return this;
        }

        public Builder setTop40Percent(@NonNull String top40Percent) {
            this.top40Percent = top40Percent;
            return this;
        }

        public Builder setTop50Percent(@NonNull String top50Percent) {
            this.top50Percent = top50Percent;
            return this;
        }

        public Builder setTop60Percent(@NonNull String top60Percent) {
            this.top60Percent = top60Percent;
            return this;
        }

        public Builder setTotalAdsRevenue(@NonNull String totalAdsRevenue) {
            this.totalAdsRevenue = totalAdsRevenue;
            return this;
        }

        public Builder setAdImpressionRevenue(@NonNull String adImpressionRevenue) {
            this.adImpressionRevenue = adImpressionRevenue;
            return this;
        }
    }
}

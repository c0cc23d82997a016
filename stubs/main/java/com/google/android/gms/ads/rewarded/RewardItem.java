// Stand-in for Google Mobile Ads (AdMob) (see README).
package com.google.android.gms.ads.rewarded;

/** Stand-in for the Google Mobile Ads SDK's reward. */
public class RewardItem {
    private final int amount;
    private final String type;

    public RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}

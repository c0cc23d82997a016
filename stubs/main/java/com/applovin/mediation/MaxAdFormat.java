// Stand-in for AppLovin MAX (see README).
package com.applovin.mediation;

import android.content.Context;
import android.util.DisplayMetrics;

import com.applovin.sdk.AppLovinSdkUtils;

/**
 * Stand-in for AppLovin MAX's ad formats: banner 320x50 dp, leader 728x90 dp; the full-screen
 * formats have no fixed size (0x0).
 */
public enum MaxAdFormat {
    BANNER(320, 50),
    LEADER(728, 90),
    INTERSTITIAL(0, 0),
    REWARDED(0, 0);

    private final int width;
    private final int height;

    MaxAdFormat(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String getDisplayName() {
        return name();
    }

    public AppLovinSdkUtils.Size getSize() {
        return new AppLovinSdkUtils.Size(width, height);
    }

    /**
     * The screen width in dp, with the leader height when the screen is at least as wide as a
     * leader, else the banner height.
     */
    public AppLovinSdkUtils.Size getAdaptiveSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int widthDp = Math.round(metrics.widthPixels / metrics.density);
        int heightDp = widthDp >= LEADER.width ? LEADER.height : BANNER.height;
        return new AppLovinSdkUtils.Size(widthDp, heightDp);
    }
}

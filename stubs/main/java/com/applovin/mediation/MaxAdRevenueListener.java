// Stand-in for AppLovin MAX (see README).
package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's paid-event listener.
 */
public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}

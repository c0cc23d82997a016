// Stand-in for Google Mobile Ads (AdMob) (see README).
package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's paid-event value (micros of the currency). */
public class AdValue {
    private final long valueMicros;
    private final String currencyCode;

    public AdValue(long valueMicros, String currencyCode) {
        this.valueMicros = valueMicros;
        this.currencyCode = currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public String toString() {
        return valueMicros + " micros " + currencyCode;
    }
}

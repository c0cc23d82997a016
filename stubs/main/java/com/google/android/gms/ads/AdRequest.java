// Stand-in for Google Mobile Ads (AdMob) (see README).
package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's ad request (carries nothing here). */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

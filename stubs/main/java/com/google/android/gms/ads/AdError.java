// Stand-in for Google Mobile Ads (AdMob) (see README).
package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK's ad error. */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{message=" + message + "}";
    }
}

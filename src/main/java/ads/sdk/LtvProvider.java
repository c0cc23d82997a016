/*
 * Supplies an LTV event, a tier and revenue samples to the SDK.
 */
package ads.sdk;

import androidx.annotation.NonNull;

public interface LtvProvider {

    @NonNull LtvEvent getLtvEvent();

    int getTier();

    double[] getRevenueSamples();
}

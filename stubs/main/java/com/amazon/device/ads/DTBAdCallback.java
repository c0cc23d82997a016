// Stand-in for Amazon APS (see README).
package com.amazon.device.ads;

/**
 * Stand-in for Amazon APS's bid callback.
 */
public interface DTBAdCallback {
    void onFailure(AdError error);

    void onSuccess(DTBAdResponse response);
}

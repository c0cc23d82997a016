// Stand-in for Amazon APS (see README).
package com.amazon.device.ads;

import java.util.Arrays;

/**
 * Stand-in for Amazon APS's bid response: the sizes that the bid answered.
 */
public class DTBAdResponse {
    private final DTBAdSize[] sizes;

    DTBAdResponse(DTBAdSize[] sizes) {
        this.sizes = sizes;
    }

    @Override
    public String toString() {
        return "DTBAdResponse" + Arrays.toString(sizes);
    }
}

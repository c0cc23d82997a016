// Stand-in for Amazon APS (see README).
package com.amazon.device.ads;

/**
 * Stand-in for Amazon APS's slot sizes: a width and height in dp and a slot id. The display
 * interstitial is full-screen and has no fixed size (0x0).
 */
public class DTBAdSize {
    private final int width;
    private final int height;
    private final String slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + width + "x" + height + ", slot=" + slotUUID + ")";
    }

    public static class DTBInterstitialAdSize extends DTBAdSize {
        public DTBInterstitialAdSize(String slotUUID) {
            super(0, 0, slotUUID);
        }
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotUUID) {
            super(width, height, slotUUID);
        }
    }
}

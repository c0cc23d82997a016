package com.welsalin.ads;

/**
 * Told when the house ad of an AdLauncher comes on screen.
 */
public interface AdCallback {
    /**
     * Called on the UI thread after the house ad is attached to the game frame.
     */
    void onShow();
}

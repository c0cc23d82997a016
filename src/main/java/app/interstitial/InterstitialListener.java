/*
 * Listener type for interstitial events that adds nothing to AdEventHandler.
 */
package app.interstitial;

import ads.sdk.event.AdEventHandler;

public abstract class InterstitialListener extends AdEventHandler {
    // no members
}

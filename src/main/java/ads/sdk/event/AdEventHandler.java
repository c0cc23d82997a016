package ads.sdk.event;

/**
 * Only the two failure callbacks must be implemented; the other lifecycle hooks default to doing
 * nothing.
 */
public abstract class AdEventHandler {

    public void onAdClicked() {
    }

    public void onAdHidden() {
    }

    public void onAdDisplayed() {
    }

    public void onAdLoaded() {
    }

    public void onClosed() {
    }

    public abstract void onAdDisplayFailed(String placement, String message);

    public abstract void onAdLoadFailed(String placement, String message);
}

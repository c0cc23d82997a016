package ads.sdk.event;

/**
 * Only the two revenue callbacks must be implemented; the lifecycle hooks default to doing
 * nothing.
 */
public abstract class AdEventHandler {

    public void onShown() {
    }

    public void onHidden() {
    }

    public void onClicked() {
    }

    public void onRewarded() {
    }

    public void onClosed() {
    }

    public abstract void onEventFired(String revenue, String revenuePrecision);

    public abstract void onEventFailed(String revenue, String revenuePrecision);
}

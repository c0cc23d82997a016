/*
 * A one-method interface, so a lambda can supply hideAd.
 */
package ads.sdk.event;

public interface ReadyCallback {
    void hideAd();
}

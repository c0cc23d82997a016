/*
 * Called by a platform once its ad SDK finishes initializing.
 */
package ads.sdk;

public interface InitListener {
    void onInitializationComplete();
}

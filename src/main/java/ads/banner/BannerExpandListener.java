/*
 * EventTracker that also relays a banner's expand and collapse events.
 */
package ads.banner;

import ads.sdk.event.EventTracker;

public interface BannerExpandListener extends EventTracker {

    void onCollapsed();

    void onExpanded();
}

/*
 * App callback for banners that adds collapse and expand notices to AdEventHandler.
 */
package ads.banner;

import ads.sdk.event.AdEventHandler;

public abstract class BannerCallback extends AdEventHandler {

	public abstract void onAdCollapsed();

	public abstract void onAdExpanded();
	
}

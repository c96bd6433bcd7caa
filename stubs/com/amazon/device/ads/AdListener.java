// Stand-in for Amazon Mobile Ads: shows no ad; every load fails.
package com.amazon.device.ads;

public interface AdListener {

	void onAdLoaded(Ad ad, AdProperties adProperties);

	void onAdFailedToLoad(Ad ad, AdError adError);

	void onAdExpanded(Ad ad);

	void onAdCollapsed(Ad ad);

	void onAdDismissed(Ad ad);
}

/*
 * Callback contract for Amazon and Google Play billing readiness, an Amazon purchase response, and
 * status results passed as strings.
 */
package com.garlerix.notepad.helpers;

public interface NPBillingListener {

	public void onAmazonReady(boolean isReady, int reason);
	public void onAmazonPurchaseResponseString(String result);
	public void onAmazonStatusReady(String result);
	public void onGooglePlayReady();
	public void onGooglePlayStatusReady(String result);
	
}

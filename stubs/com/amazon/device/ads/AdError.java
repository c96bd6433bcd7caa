// Stand-in for Amazon Mobile Ads: shows no ad; every load fails.
package com.amazon.device.ads;

public class AdError {

	private final String mMessage;

	public AdError(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}
}

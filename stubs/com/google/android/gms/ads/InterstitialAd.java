// Stand-in for Google Mobile Ads: shows no ad; every load fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private AdListener mListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	/** No ad is ever served: the listener hears of the failure (3, no fill) later. */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mListener != null) mListener.onAdFailedToLoad(3);
			}
		});
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}

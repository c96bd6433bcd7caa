// Stand-in for Amazon Mobile Ads: shows no ad; every load fails.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

	private AdListener mListener;

	public InterstitialAd(Context context) {
	}

	public void setListener(AdListener listener) {
		mListener = listener;
	}

	/** No ad is ever served: the listener hears of the failure later. */
	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mListener != null) mListener.onAdFailedToLoad(InterstitialAd.this, new AdError("No ad to show"));
			}
		});
	}

	public void showAd() {
	}
}

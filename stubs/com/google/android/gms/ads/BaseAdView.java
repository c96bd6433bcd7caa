// Stand-in for Google Mobile Ads: shows no ad; every load fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {

	private AdListener mListener;

	public BaseAdView(Context context) {
		super(context);
	}

	public BaseAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	/** No ad is ever served: the listener set by then hears of the failure (3, no fill) later. */
	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mListener != null) mListener.onAdFailedToLoad(3);
			}
		});
	}

	public void resume() {
	}
}

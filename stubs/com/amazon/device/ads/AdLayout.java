// Stand-in for Amazon Mobile Ads: shows no ad; every load fails.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {

	private AdListener mListener;

	public AdLayout(Context context) {
		super(context);
	}

	public AdLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(AdListener listener) {
		mListener = listener;
	}

	/** No ad is ever served: the listener set by then hears of the failure later. */
	public void loadAd(AdTargetingOptions options) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mListener != null) mListener.onAdFailedToLoad(AdLayout.this, new AdError("No ad to show"));
			}
		});
	}

	public void destroy() {
		mListener = null;
	}
}

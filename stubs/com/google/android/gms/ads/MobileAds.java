// Stand-in for Google Mobile Ads: shows no ad; every load fails.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	public static void initialize(Context context, String applicationCode) {
	}
}

// Stand-in for Amazon Mobile Ads: shows no ad; every load fails.
package com.amazon.device.ads;

public class AdProperties {
}

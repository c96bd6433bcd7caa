/*
 * Single callback that reports whether ads have finished loading.
 */
package com.garlerix.notepad.helpers;

public interface AdsLoaded {
	
	public boolean areAdsLoaded();


	
}

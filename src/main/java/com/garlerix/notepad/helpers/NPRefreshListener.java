/*
 * Callback contract for requesting a refresh and ending progress display.
 */
package com.garlerix.notepad.helpers;

public interface NPRefreshListener {
	public void doRefresh();
	public void endProgress();
}

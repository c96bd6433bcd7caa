/*
 * Callback contract for recording and playback progress updates, lock and unlock requests, and
 * progress resets.
 */
package com.garlerix.notepad.helpers;

public interface NPAudioProgressListener {

	public void onUpdateRecording(String filepath, int max);
	public void lock();
	public void unlock();
	public void onUpdatePlaying(String filepath, int max);
	public void onResetProgress();
	
}

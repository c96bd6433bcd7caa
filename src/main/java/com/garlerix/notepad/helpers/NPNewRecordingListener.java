/*
 * Callback contract for a finished recording's output and XML, plus lock and unlock.
 */
package com.garlerix.notepad.helpers;

public interface NPNewRecordingListener {
	public void onFinishRecording(String output, String xml);
	public void lock();
	public void unlock();
}

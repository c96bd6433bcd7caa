// Stand-in for Firebase Remote Config: answers the in-app defaults; a fetch brings no remote values.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

public class FirebaseRemoteConfig {

	private static FirebaseRemoteConfig sInstance;

	private final HashMap<String, String> mDefaults = new HashMap<String, String>();
	private FirebaseRemoteConfigSettings mSettings = new FirebaseRemoteConfigSettings.Builder().build();

	public static synchronized FirebaseRemoteConfig getInstance() {
		if (sInstance == null) sInstance = new FirebaseRemoteConfig();
		return sInstance;
	}

	public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
		// The settings are only kept for getInfo; developer mode changes nothing here, where in
		// Firebase it lifts fetch throttling.
		mSettings = settings;
	}

	public FirebaseRemoteConfigInfo getInfo() {
		// Unlike Firebase's, this info reports no fetch time or status.
		return new FirebaseRemoteConfigInfo() {
			public FirebaseRemoteConfigSettings getConfigSettings() {
				return mSettings;
			}
		};
	}

	/** Reads the <entry><key>..</key><value>..</value></entry> pairs of the given xml resource. */
	public void setDefaults(int xmlRes) {
		XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(xmlRes);
		try {
			String key = null;
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e != XmlPullParser.START_TAG) continue;
				if ("key".equals(parser.getName())) {
					key = parser.nextText().trim();
				} else if ("value".equals(parser.getName())) {
					mDefaults.put(key, parser.nextText().trim());
				}
			}
		} catch (Exception e) {
			Log.w("RemoteConfig", "Defaults not read", e);
		} finally {
			parser.close();
		}
	}

	/** No server to ask: the task succeeds with nothing fetched. */
	public Task<Void> fetch(long cacheExpirationSeconds) {
		return new Task<Void>(true);
	}

	/** Nothing was fetched, so nothing is activated. */
	public boolean activateFetched() {
		return false;
	}

	public long getLong(String key) {
		try {
			return Long.parseLong(mDefaults.get(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public double getDouble(String key) {
		try {
			return Double.parseDouble(mDefaults.get(key));
		} catch (NullPointerException | NumberFormatException e) {
			return 0;
		}
	}
}

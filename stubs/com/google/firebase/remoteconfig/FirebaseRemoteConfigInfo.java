// Stand-in for Firebase Remote Config: answers the in-app defaults; a fetch brings no remote values.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigInfo {

	FirebaseRemoteConfigSettings getConfigSettings();
}

/*
 * Reads the device's active network and decides whether sync may use it. isOnline turns the
 * connection type into a NetworkStatusModel, and isConnected applies the mobile-data preference to
 * that result.
 */
package com.garlerix.android.notepadshared.sync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garlerix.notepad.services.NPPreferenceService;

public class NetworkManager {
	/**
	 * With no active or connected network both flags stay false; type names are matched ignoring
	 * case, and any other type leaves both false.
	 */
	public NetworkStatusModel isOnline(Context c){
		NetworkStatusModel nsm = new NetworkStatusModel();
		ConnectivityManager cm = (ConnectivityManager) 
				c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			if(netInfo.getTypeName().equalsIgnoreCase("WIFI")){
				nsm.setWIFIConnected(true);
			}
			if (netInfo.getTypeName().equalsIgnoreCase("MOBILE")){
				nsm.setMobileConnected(true);
			}
		}
		return nsm;
	}
	/**
	 * Wi-Fi always counts as connected; mobile counts only when the user allows mobile data.
	 */
	public boolean isConnected(Context c){
		NPPreferenceService pref = new NPPreferenceService(c);
		NetworkStatusModel nsm = new NetworkStatusModel();
		nsm = isOnline(c);
		boolean connected = false;
		if (nsm.isWIFIConnected()){
			connected = true;
		} else if(nsm.isMobileConnected() && pref.isAllowedMobileData()){
			connected = true;
		}
		return connected;
	}
}

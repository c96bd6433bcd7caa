/*
 * Holds the two connection flags filled in by NetworkManager.isOnline, both false unless set.
 */
package com.garlerix.android.notepadshared.sync;

public class NetworkStatusModel {
    private boolean WIFIConnected = false;
    private boolean MobileConnected = false;
    
    public boolean isWIFIConnected() {
        return WIFIConnected;
    }
    public void setWIFIConnected(boolean wIFIConnected) {
        WIFIConnected = wIFIConnected;
    }
    public boolean isMobileConnected() {
        return MobileConnected;
    }
    public void setMobileConnected(boolean mobileConnected) {
        MobileConnected = mobileConnected;
    }
}

/*
 * Plain mutable holder for two boolean flags, an int status, a status string and a buyable flag.
 * Each getter and setter pair touches one field, with no validation and no persistence of its own.
 */
package com.garlerix.notepad.model;

public class IAPSettingsModel {
	private boolean AMOkay;
	private int AMPurchaseStatus;
	private boolean Hide;
	/**
	 * The fields above take Java defaults of false and 0, while GPStatus starts as an empty string
	 * so its getter returns null only if null is set.
	 */
	private String GPStatus = "";
	private boolean GPBuyable = false;
	
	
	public boolean isAMOkay() {
		return AMOkay;
	}
	public void setAMOkay(boolean aMOkay) {
		AMOkay = aMOkay;
	}
	public int getAMPurchaseStatus() {
		return AMPurchaseStatus;
	}
	public void setAMPurchaseStatus(int aMPurchaseStatus) {
		AMPurchaseStatus = aMPurchaseStatus;
	}
	public boolean isHide() {
		return Hide;
	}
	public void setHide(boolean hide) {
		Hide = hide;
	}
	public String getGPStatus() {
		return GPStatus;
	}
	public void setGPStatus(String gPStatus) {
		GPStatus = gPStatus;
	}
	public boolean isGPBuyable() {
		return GPBuyable;
	}
	public void setGPBuyable(boolean gPBuyable) {
		GPBuyable = gPBuyable;
	}

}

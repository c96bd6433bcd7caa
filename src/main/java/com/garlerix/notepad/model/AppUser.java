/*
 * Holds one user's app-wide settings and counters as a RushORM entity. Because the class extends
 * RushObject, its private fields are the data the library stores. Each accessor reads or writes
 * exactly one field, with no checks. The field initialisers below give the values any instance
 * built with new has until a setter changes them.
 */
package com.garlerix.notepad.model;

import co.uk.rushorm.core.RushObject;

public class AppUser extends RushObject {
	/**
	 * Starts as an empty string rather than null, so reading it before setUUID gives a non-null
	 * value.
	 */
	private String UUID = "";
	private long installDate = 0;
	private int interstitalCount = 0;
	/**
	 * Declared long, unlike the int counters around it, so values beyond Integer.MAX_VALUE fit.
	 */
	private long adDelay = 240000;
	private int adLevel = 0;
	private boolean pro = false;
	private int adOrder = 0;
	private int version = 0;
	/**
	 * These two fields are capitalised and the setter parameters are not, so their setters assign
	 * without this.
	 */
	private boolean Flag_UnlimitedNotes = false;
	/**
	 * Unlike every other boolean here, this one defaults to true.
	 */
	private boolean Flag_ChangeGroupToDefault = true;
	private boolean showBanner = false;

	
	public int getAdOrder() {
		return adOrder;
	}

	public void setAdOrder(int adOrder) {
		this.adOrder = adOrder;
	}

	public boolean isFlag_ChangeGroupToDefault() {
		return Flag_ChangeGroupToDefault;
	}

	public void setFlag_ChangeGroupToDefault(boolean flag_ChangeGroupToDefault) {
		Flag_ChangeGroupToDefault = flag_ChangeGroupToDefault;
	}

	public boolean isFlag_UnlimitedNotes() {
		return Flag_UnlimitedNotes;
	}

	public void setFlag_UnlimitedNotes(boolean flag_UnlimitedNotes) {
		Flag_UnlimitedNotes = flag_UnlimitedNotes;
	}
	
	public long getAdDelay() {
		return adDelay;
	}

	public void setAdDelay(long adDelay) {
		this.adDelay = adDelay;
	}
	
	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public boolean isShowBanner() {
		return showBanner;
	}

	public void setShowBanner(boolean showBanner) {
		this.showBanner = showBanner;
	}

	public int getAdLevel() {
		return adLevel;
	}

	public void setAdLevel(int adLevel) {
		this.adLevel = adLevel;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String uUID) {
		UUID = uUID;
	}

	public long getInstallDate() {
		return installDate;
	}

	public void setInstallDate(long installDate) {
		this.installDate = installDate;
	}

	public int getInterstitalCount() {
		return interstitalCount;
	}

	public void setInterstitalCount(int interstitalCount) {
		this.interstitalCount = interstitalCount;
	}

	public boolean isPro() {
		return pro;
	}

	public void setPro(boolean pro) {
		this.pro = pro;
	}
	
}

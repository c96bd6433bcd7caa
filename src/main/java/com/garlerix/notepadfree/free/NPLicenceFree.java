/*
 * Supplies fixed settings for the free edition: a licence flag, store and share link strings, a
 * version string and a limit of 4. It also provides helpers for the database path, the share
 * subject and a readable device name. The licence flag is false and has no setter, so getLicence
 * returns false and getDBPath returns the free package's directory.
 */
package com.garlerix.notepadfree.free;

import android.content.Context;
import android.os.Build;

import com.garlerix.notepadfree.R;

public class NPLicenceFree {
	private static boolean LICENCED=false;
	public static String MARKET="Google Play";
	private static String APP="notePad Free";
	private static String VERSION="3.2.0";
	public static String HELP_VIDEO="http://youtu.be/7_KjiXwe1Kg";
	public static String SHARE_LINK="http://share-link.example";
	public static String MKT_AMA="amzn://apps/android?p=com.garlerix.notepad";
	public static String MKT_GP="market://details?id=com.garlerix.notepad";
	public static String EV_HOST="www.evernote.com";

	public NPLicenceFree(){

	}

	public static boolean getLicence(){
		return LICENCED;
	}

	public static String getDBPath(){
		if(LICENCED) return "/data/com.garlerix.notepad/databases/";
		else return "/data/com.garlerix.notepadfree/databases/";
	}

	public static String getMarket(){
		return MARKET;
	}
	
	public static String getShareSubject(Context context){
		return context.getResources().getString(R.string.STR_notePad_App_for_Android_and_Kindle_);
	}
	
	public String getApp(){
		return APP;
	}

	public static int frLimit(){
		return 4;
	}

	public static String getVERSION(){
		return VERSION;
	}

	/**
	 * For manufacturer "abc" and model "X1" this returns "Abc X1"; for model "abc X1" it returns
	 * "Abc X1" without repeating the manufacturer.
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}	
	
	/**
	 * Returns "" for null or empty input and changes only the first character.
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}	

}

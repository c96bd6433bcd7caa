/*
 * Keeps the app's one stored AppUser record and drives ad behaviour from it: when banners unlock,
 * how often interstitials may show, and the order in which banner networks are tried. runSetup
 * runs first. It loads or creates the record, applies one-time updates, saves it and starts a
 * Remote Config fetch that later writes ad_delay and ad_order back to the record. initAds
 * registers both SDKs, adDisplaySetting passes in the three banner views and interstitialSetting
 * builds both interstitials; all of these come before showBannerAds or showInterstitialAd.
 * activityMode only loads the record, without the updates or the fetch.
 */
package com.garlerix.notepad.helpers;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import co.uk.rushorm.core.RushSearch;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.garlerix.notepad.model.AppUser;
import com.garlerix.notepad.model.NPNoteModel;
import com.garlerix.notepad.services.NPNoteManager;
import com.garlerix.notepadfree.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class AdsHelper {
	
	
	private com.amazon.device.ads.InterstitialAd amazonInterstitialAd;
	private InterstitialAd admobInterstitialAd;
	private AppUser appUser;
	private NPNoteManager mNoteManager;
	
	/**
	 * runSetup overwrites any different stored version with this value.
	 */
	private int CURRENT_VERSION = 2;
	
	
	/**
	 * Banner order codes, matched against the stored ad_order. Each names the sequence of networks
	 * tried as earlier ones fail to load.
	 */
	private static int AMAZON_ADMOB_NATIVE = 0;
	private static int ADMOB_AMAZON_NATIVE = 1;
	private static int NATIVE_AMAZON_ADMOB = 2;
	
	/**
	 * Interstitial network codes. interMode is set to INT_ADMOB_AMAZON and is not reassigned in
	 * this class, so the AdMob branches are the ones taken.
	 */
	private static int INT_AMAZON_ADMOB = 0;
	private static int INT_ADMOB_AMAZON = 1;
	
	/**
	 * attemptInterstital returns true only once the stored count reaches this value: counts 0 and
	 * 1 give false, and 2 gives true.
	 */
	private int INTER_SHOWABLE = 2;
	private long BANNER_TIME = 2 * 60 * 1000;
	private int interMode = INT_ADMOB_AMAZON;
	
	private boolean amazonInterLoaded = false;
	
	private FirebaseRemoteConfig mFirebaseRemoteConfig;

	
	/**
	 * Holds the order used by the current banner sequence. The failure listeners read it to choose
	 * the next network.
	 */
	int adOrder = 0;
	
	private AdLayout amazonAdView;
	private NativeExpressAdView admobnativeView;
	private AdView admobAdView;
	
	public void runSetup(Activity activity){
		
		appUser = getOrCreateAppUser();

		if(appUser.getVersion()!=CURRENT_VERSION){
			if(appUser.getVersion() < 1){
			
			}
			appUser.setVersion(CURRENT_VERSION);
		}
		
		if(!appUser.isShowBanner()){
			// Banners unlock once the current time passes install time plus the delay. For
			// example, installing at T with an ad_delay of 86,400,000 ms shows banners from T plus
			// one day. Nothing here sets the flag back to false.
			long timeToShow = appUser.getInstallDate() + appUser.getAdDelay();
			if(Calendar.getInstance().getTimeInMillis() > timeToShow){
				appUser.setShowBanner(true);
			}
		}
		
		if(appUser.isFlag_ChangeGroupToDefault()){
			changeUngroupedTodefault(activity);
			Log.w("APP_USER", "GROUPS UPDATED");
		}
		
		
		// One save covers the version, banner and group flag changes above. The fetch then runs
		// asynchronously and saves again if it succeeds.
		appUser.save();
		fireBaseConfig();
	}
	
	private void fireBaseConfig(){

		mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
				.setDeveloperModeEnabled(false)
				.build();
		mFirebaseRemoteConfig.setConfigSettings(configSettings);
		mFirebaseRemoteConfig.setDefaults(R.xml.firebase_remote_config);
		
		firebaseFetch();
		
	}
	
	private void firebaseFetch(){
		
		// Fetched values are cached for 14,400 seconds (four hours), or fetched every time in
		// developer mode, which fireBaseConfig turns off.
		long cacheExpiration = 14400;
		if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
			cacheExpiration = 0;
		}
		
		mFirebaseRemoteConfig.fetch(cacheExpiration)
		.addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {
				if (task.isSuccessful()) {
					Log.w("ADS", "Fetch Succeeded");
					// Once the config is successfully fetched it must be activated before newly fetched
					// values are returned.
					mFirebaseRemoteConfig.activateFetched();
					
					// These values only affect later calls: runSetup reads ad_delay on its next
					// run, and showBannerAds reads ad_order the next time it is called.
					appUser.setAdDelay(mFirebaseRemoteConfig.getLong("ad_delay"));
					// ad_order arrives as a double and is truncated, so 1.0 gives
					// ADMOB_AMAZON_NATIVE and 2.7 gives 2.
					appUser.setAdOrder((int)mFirebaseRemoteConfig.getDouble("ad_order"));
					
					Log.w("ADS", ("Got Values:: Delay: "+appUser.getAdDelay()+" :: Order "+ appUser.getAdOrder()));
					appUser.save();
				} else {
					Log.w("ADS", "Fetch fAILED");
				}
			}
		});
		
	}
	
	private void changeUngroupedTodefault(Activity activity){
		mNoteManager = new NPNoteManager();
		mNoteManager.doStart(activity);
		
		// removeGroup is called for each note without a group. The flag is cleared inside the
		// loop, so it stays set while no such notes exist, and the pass runs again on the next
		// setup.
		ArrayList<NPNoteModel> notes = mNoteManager.getListByGroup(NPNoteManager.NO_GROUPS);
		
		for(NPNoteModel note: notes){
			mNoteManager.removeGroup(note.getmid());
			appUser.setFlag_ChangeGroupToDefault(false);
		}
		
	}
	
	
	
	
	public void initAds(Activity activity){
		//Add ID
		MobileAds.initialize(activity.getApplicationContext(), activity.getResources().getString(R.string.admob_app_id));	
		
		//Register app for Amazon 
		AdRegistration.setAppKey(activity.getResources().getString(R.string.amazon_app_id));
		
	}
	
	
	
	
	public void doUnlicencedItems(Activity activity){
		// The note is inserted only once, because the saved flag blocks later inserts.
		if(!appUser.isFlag_UnlimitedNotes()){
			insertNoteMessage(activity.getResources().getString(R.string.STR_You_now_have_unlimited_notes_), activity.getResources().getString(R.string.STR_Amazing), activity);
			appUser.setFlag_UnlimitedNotes(true);
			appUser.save();
		}
		
	}
	
	public boolean showBanner(){
		Log.w("ADS", "SHOW BANNER ? : "+appUser.isShowBanner());
		return appUser.isShowBanner();
	}	
	
	private void insertNoteMessage(String message, String title, Activity activity){
		NPNoteManager mNoteManager = new NPNoteManager();
		mNoteManager.doStart(activity.getApplicationContext());
		
		long mMID;
		int mYear, mMonth, mDay, mHColor, mHShape;
		

		// The current time in milliseconds also serves as the new note's id.
		mMID = System.currentTimeMillis(); 
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January is stored as 0.
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		
		mHColor = Color.RED;
		mHShape = 1;
		NPNoteModel dc = new NPNoteModel();

		dc.setTitle(title);
		dc.setmid(mMID);
		dc.setNotes(message);
		dc.setYear(mYear);
		dc.setMonth(mMonth);
		dc.setDay(mDay);		
		dc.setHColor(mHColor);
		dc.setHShape(mHShape);
		
		mNoteManager.setText(dc);
	}
	
	public void activityMode(){
		appUser = getOrCreateAppUser();
	}
	
	
	public boolean attemptInterstital(){
		boolean result = true; 
		
		if(appUser.getInterstitalCount() < INTER_SHOWABLE){
			result = false;
		}

		return result;
	}
	
	public void increaseInterCount(){
		int count = appUser.getInterstitalCount();
		appUser.setInterstitalCount(count+1);
		appUser.save();
	}
	
	public void resetInterCount(){
		appUser.setInterstitalCount(0);
		appUser.save();
	}
	
	public AppUser getAppUser(){
		return appUser;
	}
	
	private AppUser getOrCreateAppUser(){
		List<AppUser> au =  new RushSearch().find(AppUser.class);
		if(au.size()<1){
			appUser = new AppUser();
			appUser.setUUID(UUID.randomUUID().toString());
			appUser.setInstallDate(Calendar.getInstance().getTimeInMillis());
			appUser.save();
		}else{
			appUser = au.get(0);
		}
		return appUser;
	}
	
	public void adDisplaySetting(NativeExpressAdView viewid_admobne, AdLayout viewid_amazon, AdView view_admob){
		amazonAdView = viewid_amazon;
		admobnativeView = viewid_admobne;
		admobAdView = view_admob;
	}
	
	public void interstitialSetting(Activity activity){
		// Closing an AdMob interstitial starts loading the next one for the following
		// showInterstitialAd.
		admobInterstitialAd = new InterstitialAd(activity);
		admobInterstitialAd.setAdUnitId(activity.getResources().getString(R.string.interad_id));
		admobInterstitialAd.setAdListener(new AdListener(){
			public void onAdClosed(){
				requestNewAdmobInterstitial();
			}
			public void onAdFailedToLoad(int error){
				super.onAdFailedToLoad(error);
			}
			
		});
		
		Log.w("ADS", "AMAZON INTER setup");
		amazonInterstitialAd = new com.amazon.device.ads.InterstitialAd(activity);
		amazonInterstitialAd.setListener(new com.amazon.device.ads.AdListener(){
			@Override
			public void onAdLoaded(Ad ad, AdProperties adProperties) {
				Log.w("ADS", "AMAZON INTER LOADED");
				// This flag records readiness. requestNewAmazonInterstitial clears it before each
				// new load.
				amazonInterLoaded = true;
			}
			@Override
			public void onAdFailedToLoad(Ad ad, AdError adError) {
			}
			@Override public void onAdExpanded(Ad ad) {}
			@Override public void onAdCollapsed(Ad ad) {}

			@Override
			public void onAdDismissed(Ad ad) {
				Log.w("ADS", "AMAZON INTER dismissed");
				requestNewAmazonInterstitial();
			}
			
		});
		
		
		if(interMode == INT_ADMOB_AMAZON){
			requestNewAdmobInterstitial();
		}else if(interMode == INT_AMAZON_ADMOB){
			requestNewAmazonInterstitial();
		}
		
	}
	
	private void requestNewAmazonInterstitial(){
		amazonInterLoaded = false;
		Log.w("ADS", "AMAZON INTER Load Ad");
		amazonInterstitialAd.loadAd();
	}
	
	private void requestNewAdmobInterstitial(){
	    AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitialAd.loadAd(adRequest);
	}
	
	public boolean showInterstitialAd(){
		Log.w("ADS", "INTER show");
		// The count grows on every attempt and resets only when an ad is actually shown, so
		// unfilled attempts keep adding toward INTER_SHOWABLE.
		increaseInterCount();
		
		boolean wasShown = false;
		
		if(interMode == INT_ADMOB_AMAZON){
			if (admobInterstitialAd.isLoaded()) {
				resetInterCount();
				admobInterstitialAd.show();
				Log.w("ADS", ("Admob INTER show"));
				wasShown = true;
			}			
		}else if(interMode == INT_AMAZON_ADMOB){
			Log.w("ADS", "AMAZON Iis ready ?");
			if (amazonInterLoaded) {
				Log.w("ADS", "AMAZON INTER show");
				resetInterCount();
				amazonInterstitialAd.showAd();	
				wasShown = true;
			}			
		}
		
		
		// When no ad was ready, a fresh load starts for the next attempt.
		if(!wasShown){
			if(interMode == INT_ADMOB_AMAZON){
				requestNewAdmobInterstitial();
			}else if(interMode == INT_AMAZON_ADMOB){
				requestNewAmazonInterstitial();
			}		
		}
		
		return wasShown;
	}
	
	public void showBannerAds(Activity activity){
		// Order 0 tries Amazon, then the AdMob banner, then AdMob native. Order 1 tries the AdMob
		// banner, then Amazon, then native. Order 2 tries native, then Amazon, then the AdMob
		// banner. Any other value falls back to order 0.
		adOrder = appUser.getAdOrder();
		if (adOrder == AMAZON_ADMOB_NATIVE) {
			Log.w("ADS", "AMAZON_ADMOB_NATIVE sba");
			loadAmazonAds();
		}else if (adOrder == ADMOB_AMAZON_NATIVE) {
			Log.w("ADS", "ADMOB_AMAZON_NATIVE sba");
			loadAdmobAds();
		}else if (adOrder == NATIVE_AMAZON_ADMOB) {
			Log.w("ADS", ("NATIVE_AMAZON_ADMOB sba"));
			loadAdmobNativeAds();
		}else {
			Log.w("ADS", "NO CODE RUN DEFAULT sba");
			adOrder = AMAZON_ADMOB_NATIVE;
			loadAmazonAds();
		}
	}
	
	
	private void loadAdmobAds(){
		//Load Admob Banner
	    AdRequest adRequest = new AdRequest.Builder().build();

	    admobAdView.loadAd(adRequest);
	    admobAdView.setAdListener(new AdListener(){
	    	@Override
		    public void onAdFailedToLoad(int error){
		    	super.onAdFailedToLoad(error);
		    	Log.w("ADS", "Admob Banner onAdFailedToLoad");
		    	// After an AdMob banner failure, order 0 moves on to native and order 1 to Amazon.
		    	// Order 2 only logs, because the banner is its last network.
		    	if (adOrder == AMAZON_ADMOB_NATIVE) {
		    		Log.w("ADS", "AMAZON_ADMOB_NATIVE admob");
		    		loadAdmobNativeAds();
		    	}else if (adOrder == ADMOB_AMAZON_NATIVE) {
		    		Log.w("ADS", "ADMOB_AMAZON_NATIVE admob");
		    		loadAmazonAds();
		    	}else if (adOrder == NATIVE_AMAZON_ADMOB) {
		    		Log.w("ADS", "NATIVE_AMAZON_ADMOB admob");
		    	}
		    }
	    	@Override
	    	public void onAdLoaded(){
	    		super.onAdLoaded();
	    		// The banner view is made visible only after an ad has loaded.
	    		admobAdView.setVisibility(View.VISIBLE);
	    	}
	    });
	}
	
	private void loadAdmobNativeAds(){
	    AdRequest request = new AdRequest.Builder().build();
	    admobnativeView.loadAd(request);
	    admobnativeView.setAdListener(new AdListener(){
	    	@Override
	    	public void onAdLoaded(){
	    		admobnativeView.setVisibility(View.VISIBLE);
	    	}
	    	@Override
	    	public void onAdFailedToLoad(int error){
	    		super.onAdFailedToLoad(error);
		    	// Native is the last network for orders 0 and 1, so only order 2 moves on, to
		    	// Amazon.
		    	if (adOrder == AMAZON_ADMOB_NATIVE) {
		    		Log.w("ADS", "AMAZON_ADMOB_NATIVE native");
		    	}else if (adOrder == ADMOB_AMAZON_NATIVE) {
		    		Log.w("ADS", "ADMOB_AMAZON_NATIVE native");
		    	}else if (adOrder == NATIVE_AMAZON_ADMOB) {
		    		Log.w("ADS", "NATIVE_AMAZON_ADMOB native");
		    		loadAmazonAds();
		    	}
	    	}
	    });
	}
	
	private void loadAmazonAds(){
		//Load Amazon Banner
	    AdTargetingOptions adOptions = new AdTargetingOptions();
	    amazonAdView.loadAd(adOptions);
	    amazonAdView.setListener(new com.amazon.device.ads.AdListener(){
	    	@Override
			public void onAdCollapsed(Ad ad) {
	    		Log.w("ADS", "Amazon onAdCollapsed");
			}
			@Override
			public void onAdDismissed(Ad ad) {
			}
			@Override
			public void onAdExpanded(Ad ad) {
			}
			@Override
			public void onAdFailedToLoad(Ad ad, AdError adError) {
				Log.w("ADS", "Amazon onAdFailedToLoad");
				Log.w("ADS", "Amazon"+adError.getMessage());
				// Amazon comes first in order 0 and second in orders 1 and 2. After it fails,
				// those orders move on to the AdMob banner, native, and the AdMob banner
				// respectively.
				if (adOrder == AMAZON_ADMOB_NATIVE) {
					Log.w("ADS", "AMAZON_ADMOB_NATIVE amazon");
		    		loadAdmobAds();
		    	}else if (adOrder == ADMOB_AMAZON_NATIVE) {
		    		Log.w("ADS", "ADMOB_AMAZON_NATIVE amazon");
		    		loadAdmobNativeAds();
		    	}else if (adOrder == NATIVE_AMAZON_ADMOB){
		    		Log.w("ADS", "NATIVE_AMAZON_ADMOB amazon");
		    		loadAdmobAds();
		    	}
			}
			@Override
			public void onAdLoaded(Ad ad, AdProperties adProperties) {				
				Log.w("ADS", "Amazon onAdLoaded");
				
			}
	    });
	}
	
	
	public void onresume(){
		// Views not yet passed in through adDisplaySetting are skipped.
		if(admobAdView!=null)admobAdView.resume();
		if(admobnativeView!=null)admobnativeView.resume();
	}

	public void onDestroy(){		
		// Only the Amazon banner view is destroyed here.
		if(amazonAdView!=null)amazonAdView.destroy();
	}
}

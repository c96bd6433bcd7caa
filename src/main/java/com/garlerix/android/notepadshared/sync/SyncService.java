/*
 * Chooses and runs the note sync provider, stored in preferences as a string code together with an
 * active flag. The constructors cache the current provider, and Sync, isSyncable, startSyncService
 * and stopSyncService branch on that cached value. Evernote work, login and logout are handed to
 * EvernoteManager.
 */
package com.garlerix.android.notepadshared.sync;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garlerix.notepad.helpers.NPRefreshListener;
import com.garlerix.notepad.model.NPNotesSyncModel;
import com.garlerix.notepad.services.NPPreferenceService;
import com.garlerix.notepadfree.R;

public class SyncService {
    /**
     * Provider codes are written by setSyncProvider and compared with equals.
     */
    public static String NO_SYNC = "0";
    public static String EVERNOTE_SYNC = "1";
    
    private EvernoteManager mEvernoteManager;
    private NPPreferenceService mPreferences;
    private Context mContext;
    private NetworkManager mNetworkManager = new NetworkManager();
    private String mSyncProvider;
    private boolean bLicenced;
    
    
    /**
     * Builds the manager without a progress bar, and bLicenced stays false.
     */
    public SyncService(Context context){
        mContext = context;
        mPreferences = new NPPreferenceService(mContext.getApplicationContext());
        getSyncProvider();
        mEvernoteManager = new EvernoteManager(mContext);
    }
    public SyncService(Context context, ProgressBar progress, boolean licenced) {
    	bLicenced = licenced;
        mContext = context;
        mPreferences = new NPPreferenceService(mContext.getApplicationContext());
        getSyncProvider();
        mEvernoteManager = new EvernoteManager(mContext, progress, bLicenced);
    }
    
    /**
     * Returns NO_SYNC whenever sync is inactive, whatever provider is stored, and caches the
     * result for the other methods.
     */
    public String getSyncProvider(){
        if(mPreferences.getSyncActive()){
            mSyncProvider = mPreferences.getSyncProvider();                       
        } else {
            mSyncProvider = NO_SYNC;
        }
        return mSyncProvider;
    }
    /**
     * Any value other than NO_SYNC turns sync on; the provider string is stored in both cases.
     */
    public void setSyncProvider(String provider){
        if(provider.equals(NO_SYNC)){
            mPreferences.setSyncActive(false);
        } else {
            mPreferences.setSyncActive(true);
            
        }
        mPreferences.setSyncProvider(provider);
        mSyncProvider = provider;
    }
    public boolean startSyncService() {
        boolean bSyncStarted = false;
        // For Evernote, logInlogOut is called only when not logged in, and true is returned at
        // once without waiting for the login to finish.
        if(mSyncProvider.equals(EVERNOTE_SYNC)){
            if(!mEvernoteManager.isEvernoteLoggedIn()){
                mEvernoteManager.logInlogOut();
            }
            bSyncStarted = true;
        }
        return bSyncStarted;
    }
    /**
     * Offline, a toast is shown and the listener's progress is ended. With sync off, only a toast
     * is shown and the listener is not called; any other provider code does nothing.
     */
    public void Sync(NPNotesSyncModel nm, NPRefreshListener rfl){
    	if(mSyncProvider.equals(EVERNOTE_SYNC)){
            if(mNetworkManager.isConnected(mContext)){
            	mEvernoteManager.syncAll(nm, rfl);
            } else {
            	Resources r = mContext.getResources();
            	Toast.makeText(mContext, r.getString(R.string.STR_Data_is_Off), Toast.LENGTH_SHORT).show();
            	rfl.endProgress();
            }          
        } else if (mSyncProvider.equals(NO_SYNC)){
        	Resources r = mContext.getResources();
        	Toast.makeText(mContext, r.getString(R.string.STR_Sync_is_Off), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Also shows the sync-off toast when returning false for NO_SYNC.
     */
    public boolean isSyncable(){
    	boolean b = false;
    	
    	if(mSyncProvider.equals(NO_SYNC)){
    		Resources r = mContext.getResources();
        	Toast.makeText(mContext, r.getString(R.string.STR_Sync_is_Off), Toast.LENGTH_SHORT).show();
    		b = false;
    	} else if (mSyncProvider.equals(EVERNOTE_SYNC)){
    		b = true;
    	}
    	return b;
    }
    
    /**
     * Switches the provider to NO_SYNC first, then logs out only if a session is active.
     */
    public void stopSyncService() {
        if(mSyncProvider.equals(EVERNOTE_SYNC)){
            //Uncheck in prefs
            setSyncProvider(NO_SYNC);
            if(mEvernoteManager.isEvernoteLoggedIn()){
                mEvernoteManager.logInlogOut();
            }
        }
    }
    public void setSyncTime(){
        mPreferences.setLastSync(System.currentTimeMillis());
    }
    
    public long getLastSyncTime(){
        return mPreferences.getLastSyncTime();   
    }
    private void updateSyncCountEN(){
    }
    public void updateSyncCount(){
    }
    private void resetSyncCountEN(){
    }
    public void resetSyncCount(){
    }
}

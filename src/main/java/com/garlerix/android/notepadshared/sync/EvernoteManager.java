/*
 * Wraps one Evernote session for the app. Each constructor initialises the session from the fixed
 * key, secret and host constants and then builds one helper. The one-argument form builds a
 * notebook manager for notebook lookups. The three-argument form builds a sync object that drives
 * a progress bar. Callers pick the constructor by task: the notebook methods use the notebook
 * manager, and syncAll uses the sync object. Login state is read from and toggled on the same
 * session.
 */
package com.garlerix.android.notepadshared.sync;

import android.content.Context;
import android.widget.ProgressBar;

import com.evernote.client.oauth.android.EvernoteSession;
import com.garlerix.notepad.helpers.NPRefreshListener;
import com.garlerix.notepad.licence.NPLicenceIAP;
import com.garlerix.notepad.model.NPNotebookModel;
import com.garlerix.notepad.model.NPNotesSyncModel;

import java.util.ArrayList;

public class EvernoteManager {

	private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	private static final String EVERNOTE_HOST = NPLicenceIAP.EV_HOST;
	private static final String TAG = "notePad Shared";
	
	private final int DIALOG_PROGRESS = 101;
	private Context mContext;
	private EvernoteSession mEvernoteSession;
	private EvernoteNotebookManager mNotebookManager;
	private EvernoteSync mSync;
	private boolean bLicenced = false;

	public EvernoteManager(Context ctx){
		mContext = ctx;
		mEvernoteSession = EvernoteSession.init(mContext, CONSUMER_KEY,
			CONSUMER_SECRET, EVERNOTE_HOST, null);
		mNotebookManager = new EvernoteNotebookManager(mEvernoteSession, mContext);

	}
	
	/**
	 * Used for syncing: the licence flag is stored and handed to the sync object, and no notebook
	 * manager is built here.
	 */
	public EvernoteManager(Context ctx, ProgressBar progressb, boolean licenced){
		bLicenced = licenced;
		mContext = ctx;
		mEvernoteSession = EvernoteSession.init(mContext, CONSUMER_KEY,
			CONSUMER_SECRET, EVERNOTE_HOST, null);
		mSync = new EvernoteSync(mContext,progressb,mEvernoteSession,bLicenced);
		
	}
	
	// Toggles the session; returns true when a login was started, false after logging out
	public boolean logInlogOut(){
		if (mEvernoteSession.isLoggedIn()) {
			mEvernoteSession.logOut(mContext);
			return false;
		}else{
			mEvernoteSession.authenticate(mContext);
			return true;
		}
	}
	
	public boolean isEvernoteLoggedIn(){
		return mEvernoteSession.isLoggedIn();
	}

	public void updateNote(String guid){
		
	}
	
	public boolean isSyncNeededx(){
		return true;
	}
	
	/**
	 * Passes the notes model and refresh listener straight to the sync object, which only the
	 * three-argument constructor creates.
	 */
	public void syncAll(NPNotesSyncModel nm, NPRefreshListener rfl){
		mSync.sync(nm,rfl);
		
	}
	
	public void getNotes(){

	}
	public void checkNoteExists(){
		
	}
	
	public String getNotebookName(String guid){
		return mNotebookManager.getNotebookName(guid);
	}
	public ArrayList<NPNotebookModel> getListOfNoteBooks(){
		return mNotebookManager.getListOfNotebooks();
	}
	public boolean createNoteBook(String nbName){
		return mNotebookManager.createNotebook(nbName);
	}
}

/*
 * Runs notebook operations against the Evernote note store for a given session: creating a
 * notebook, looking up a notebook's name by GUID, and listing notebooks as app models. Each call
 * opens a note store from the session and authenticates with its token. Caught failures are
 * printed, not rethrown, so callers get false, a localized status or error string, or an empty
 * list.
 */
package com.garlerix.android.notepadshared.sync;

import android.content.Context;
import android.content.res.Resources;

import com.evernote.client.oauth.android.EvernoteSession;
import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMSystemException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.type.Notebook;
import com.evernote.thrift.TException;
import com.evernote.thrift.transport.TTransportException;
import com.garlerix.notepad.model.NPNotebookModel;
import com.garlerix.notepadfree.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EvernoteNotebookManager {

	EvernoteSession mEvernoteSession;
	Context mContext;
	
	public EvernoteNotebookManager(EvernoteSession evernoteSession, Context context){
		mEvernoteSession = evernoteSession;
		mContext = context;
	}
	
	public boolean createNotebook(String nbName){
		boolean b = false;
		
		Notebook evnb = new Notebook();
		evnb.setName(nbName);
		
		// The result becomes true only when the remote create call returns without throwing; any
		// caught Thrift or EDAM error leaves it false.
		try{
			mEvernoteSession.createNoteStore().createNotebook(mEvernoteSession.getAuthToken(),evnb);
			b = true;
		} catch (TTransportException e) {
			e.printStackTrace();
		} catch (EDAMUserException e) {
			e.printStackTrace();
		} catch (EDAMSystemException e) {
			e.printStackTrace();
		} catch (TException e) {
			e.printStackTrace();
		}
		return b;
	}
	
	public String getNotebookName(String guid){
		
		String s;
		Resources r = mContext.getResources();
		
		try{
			SyncService ss = new SyncService(mContext);
			// A real name is fetched only when Evernote is the chosen provider and logged in;
			// otherwise a localized string explains why, and any other provider yields an empty
			// string.
			if (ss.getSyncProvider() == SyncService.EVERNOTE_SYNC){
				// Login is checked on a fresh EvernoteManager's session, while the fetch below
				// uses the session held here.
				EvernoteManager ev = new EvernoteManager(mContext);
				if (ev.isEvernoteLoggedIn()){
					Notebook nb = mEvernoteSession.createNoteStore().getNotebook(mEvernoteSession.getAuthToken(), guid);
					s = nb.getName();
				}else{
					s = r.getString(R.string.STR_Logged_Out);
				}
			}else if(ss.getSyncProvider() == SyncService.NO_SYNC){
				s = r.getString(R.string.STR_Sync_is_Off);
			}else{
				s = "";
			}
			
		} catch (TTransportException e) {
			// Transport, user and system failures map to the network-error string, a missing GUID
			// to the Evernote-error string, and other Thrift errors to the generic one.
			s = r.getString(R.string.STR_Network_Error);
			e.printStackTrace();
		} catch (EDAMUserException e) {
			s = r.getString(R.string.STR_Network_Error);
			e.printStackTrace();
		} catch (EDAMSystemException e) {
			s = r.getString(R.string.STR_Network_Error);
			e.printStackTrace();
		} catch (EDAMNotFoundException e) {
			s = r.getString(R.string.STR_Evernote_Error);
			e.printStackTrace();
		} catch (TException e) {
			s = r.getString(R.string.STR_Error);
			e.printStackTrace();
		}
		return s;
	}
	
	public ArrayList<NPNotebookModel> getListOfNotebooks(){
		
		ArrayList<NPNotebookModel> nplist = new ArrayList<NPNotebookModel>();

		try {
			// If this call throws, nothing has been added yet, so the returned list is empty.
			List<Notebook> evlist = mEvernoteSession.createNoteStore().listNotebooks(mEvernoteSession.getAuthToken());

			Iterator<Notebook> evit = evlist.iterator();
			
			while(evit.hasNext()){
				Notebook evtemp = evit.next();
				// Only the name and GUID are carried over into each model.
				NPNotebookModel nptemp = new NPNotebookModel();
				nptemp.setName(evtemp.getName());
				nptemp.setEvernoteGuid(evtemp.getGuid());
				nplist.add(nptemp);
			}
		} catch (TTransportException e) {
			e.printStackTrace();
		} catch (EDAMUserException e) {
			e.printStackTrace();
		} catch (EDAMSystemException e) {
			e.printStackTrace();
		} catch (TException e) {
			e.printStackTrace();
		}
		return nplist;
	}
	
}

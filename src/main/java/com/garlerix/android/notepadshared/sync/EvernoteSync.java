/*
 * Runs a two-way sync between the local note list and the notes in one Evernote notebook on a
 * background thread, and reports the outcome on the UI thread. sync() checks the session, stores
 * the input model and listener in fields, then starts the task. doInBackground confirms the
 * notebook, deletes trashed notes remotely, and reconciles each local note by comparing update
 * times. When licensed, it also imports remote notes that no local note links to. The boolean
 * flags are set in the background and read afterwards by onPostExecute, which shows a toast, hands
 * the result model to NPNoteManager.setENSyncList and refreshes through the listener.
 */
package com.garlerix.android.notepadshared.sync;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evernote.client.oauth.android.EvernoteSession;
import com.evernote.edam.error.EDAMErrorCode;
import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMSystemException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.notestore.NoteMetadata;
import com.evernote.edam.notestore.NotesMetadataList;
import com.evernote.edam.notestore.NotesMetadataResultSpec;
import com.evernote.edam.notestore.SyncState;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.thrift.TException;
import com.evernote.thrift.transport.TTransportException;
import com.garlerix.notepad.helpers.NPRefreshListener;
import com.garlerix.notepad.model.NPNoteModel;
import com.garlerix.notepad.model.NPNotebookModel;
import com.garlerix.notepad.model.NPNotesSyncModel;
import com.garlerix.notepad.services.NPNoteManager;
import com.garlerix.notepad.services.NPPreferenceService;
import com.garlerix.notepadfree.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Input is the model of local and trashed notes, progress values are step sizes added to the bar,
 * and the result is a new model of notes to save, notes to trash and deletions.
 */
public class EvernoteSync extends AsyncTask<NPNotesSyncModel, Integer, NPNotesSyncModel> {
	//Context
	Context mContext;
	//Evernote
	EvernoteSession mEvernoteSession;
	//Preferences
	NPPreferenceService mPreferences;
	//UI
	private ProgressBar mProgressBar;
	//System/List
	NPNotesSyncModel npNoteSyncModel;
	//TAG
	private static String TAG = "EvernoteSync";

	//Boolean
	private boolean bValidNotebook = false;
	//Boolean
	private boolean bSyncSuccess = false;
	/**
	 * Set only by the import pass when it finishes without an exception.
	 */
	private boolean bEVSyncSuccess = false;
	/**
	 * True only when the local pass ends with no note skipped on an error.
	 */
	private boolean bNPSyncSuccess = false;
	private boolean bSyncNotRequired = false;
	/**
	 * Starts true and is cleared once either side has notes; it selects the nothing-to-sync toast.
	 */
	private boolean bNoNotes = true;
	//Integer
	private int mProgress = 0;
	//Refresh Listener
	private NPRefreshListener mRefreshListener = null;
	//AutoTitle
	private boolean autoTitle = true;
	//Use Resources
	private boolean bUseResources = true;
	//Licencing
	private boolean bLicenced = false;
	
	/**
	 * Only stores its arguments and builds the preference service; no network call is made here.
	 */
	public EvernoteSync(Context context, ProgressBar progress, EvernoteSession es, boolean licenced){

		bLicenced = licenced;
		//Initialize Context
		mContext = context;

		mEvernoteSession = es;
		mProgressBar = progress;
		//Initialize Preferences
		mPreferences = new NPPreferenceService(mContext);

	}
	/**
	 * When the session is not logged in, nothing happens: no task runs and the listener is not
	 * called. AsyncTask allows one execute per instance, so each sync needs a new EvernoteSync.
	 */
	public void sync(NPNotesSyncModel nsm, NPRefreshListener rfl){
		if(mEvernoteSession.isLoggedIn()){
			//get isAutoTitle
			autoTitle = mPreferences.isAutoTitle();
			//set rfl
			setRefreshListener(rfl);
			//set nsm
			npNoteSyncModel = nsm;
			//Execute Async
			execute(new NPNotesSyncModel[] { npNoteSyncModel });
		}
	}
	public void setRefreshListener(NPRefreshListener rl){
		mRefreshListener = rl;
	}
	/**
	 * Fetches the account sync state but returns true on every path; a user error also shows its
	 * error code as a toast.
	 */
	public boolean isSyncNeededx(){
		SyncState mSyncStateList;
		try {
			mSyncStateList =
					mEvernoteSession.createNoteStore().getSyncState(
							mEvernoteSession.getAuthToken());
			mSyncStateList.getUpdateCount();
			return true;

		} catch (TTransportException e) {
			e.printStackTrace();
		} catch (EDAMUserException e) {
			e.printStackTrace();
			EDAMErrorCode ec = e.getErrorCode();
			Toast.makeText(mContext, ec.toString(), Toast.LENGTH_SHORT).show();
		} catch (EDAMSystemException e) {
			e.printStackTrace();
		} catch (TException e) {
			e.printStackTrace();
		} 
		return true;
	}
	/**
	 * On success, the new notebook's guid is saved to preferences and bValidNotebook is set; on
	 * any error the flag is cleared and the guid of the Notebook object that was never stored is
	 * returned.
	 */
	private String createNoteBook(){
		Notebook nb = new Notebook();
		mContext.getResources().getString(R.string.STR_notePad);
		nb.setName(mContext.getResources().getString(R.string.STR_notePad));
		try {
			nb = mEvernoteSession.createNoteStore().createNotebook(
					mEvernoteSession.getAuthToken(), nb);
			mPreferences.setEvernoteGUID(nb.getGuid());
			bValidNotebook = true;
			return nb.getGuid();
		} catch (TTransportException e) {
			bValidNotebook = false;
			e.printStackTrace();
		} catch (EDAMUserException e) {
			bValidNotebook = false;
			e.printStackTrace();
		} catch (EDAMSystemException e) {
			bValidNotebook = false;
			e.printStackTrace();
		} catch (TException e) {
			bValidNotebook = false;
			e.printStackTrace();
		}
		return nb.getGuid();
	}
	/**
	 * Takes the default notebook model from NPNoteManager and, only when it is active, fetches
	 * that notebook remotely to confirm it exists. Any error clears bValidNotebook. For an
	 * inactive model the guid stays empty and the flag keeps its previous value, which is false on
	 * a fresh instance.
	 */
	private String getNoteBookGUID(){
		String guid = "";
		NPNoteManager notemanager = new NPNoteManager();
		notemanager.doStart(mContext);
		NPNotebookModel nbm = notemanager.hasENDefaultNotebook();

		if (nbm.isActive()){
			guid = nbm.getEvernoteGuid();
			try {
				mEvernoteSession.createNoteStore().getNotebook(
						mEvernoteSession.getAuthToken(), guid);
				bValidNotebook = true;
			} catch (TTransportException e) {
				bValidNotebook = false;
				e.printStackTrace();
			} catch (EDAMUserException e) {
				bValidNotebook = false;
				e.printStackTrace();
			} catch (EDAMSystemException e) {
				bValidNotebook = false;
				e.printStackTrace();
			} catch (EDAMNotFoundException e) {
				bValidNotebook = false;
				e.printStackTrace();
			} catch (TException e) {
				bValidNotebook = false;
				e.printStackTrace();
			}

		}
		if(!bValidNotebook){
		}
		return guid;
	}
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so every run starts from an empty bar.
		mProgress = 0;
	    mProgressBar.setProgress(0);
	 }
	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Steps are 2 for a linked note seen on both sides and 1 for a one-sided note. Example: 2
		// linked and 1 unlinked local note, plus 3 remote notes of which 1 is unlinked, give a max
		// of 3+3=6 and steps 2+2+1+1=6.
		mProgressBar.incrementProgressBy(progress[0]);
	}
	@Override
	protected NPNotesSyncModel doInBackground(NPNotesSyncModel... npNoteSyncModel) {
		ArrayList<NPNotesSyncModel> npSMList = new ArrayList<NPNotesSyncModel>();
		ArrayList<NPNoteModel> npNoteListReturn = new ArrayList<NPNoteModel>();
		ArrayList<NPNoteModel> npTrashListReturn = new ArrayList<NPNoteModel>();
		
		ArrayList<NPNoteModel> npNoteList = this.npNoteSyncModel.getNotesList();
		ArrayList<NPNoteModel> npTrashList = this.npNoteSyncModel.getTrashList();
		
		NPNotesSyncModel npNSMReturn = new NPNotesSyncModel();
		// Sets bValidNotebook; every remote call below runs only when it is true.
		String guid = getNoteBookGUID();
		int count_update = 0;
		int count_create = 0;
		int count_delete = 0;
		int count_same = 0;
		bSyncSuccess = false;
		
		if(bValidNotebook){
			// Construct the NoteFilter instance
			NoteFilter filter = new NoteFilter();

			// Search the notebook
			filter.setNotebookGuid(guid);

			// Specify the note attributes that the caller wishes to receive
			// when the NoteStore.findNotesMetadata method is called .
			NotesMetadataResultSpec spec = new NotesMetadataResultSpec();

			// Keys are Evernote guids of local notes already handled, each mapped to the literal
			// "a"; the import pass uses it to skip remote notes that already have a local copy.
			HashMap <String, String> npNoteMap = new HashMap <String, String>(100);
			// Trashed local notes whose guid is longer than 5 characters are deleted remotely;
			// shorter or null guids mean the note was never linked and are skipped.
			if(this.npNoteSyncModel.isHasTrash()){
				Iterator <NPNoteModel> itTrash = npTrashList.iterator();
				long midtocarry = 0;
				String trashguid = "";	
				while (itTrash.hasNext()){

					try {
						NPNoteModel npTrashTemp = itTrash.next();
						trashguid = npTrashTemp.getEvernoteGUID();
						if(trashguid == null){trashguid = "";}
						if(trashguid.length() > 5){
							midtocarry = npTrashTemp.getmid();
							// midtocarry is assigned before the remote call, so the catch branches
							// record the mid of this note.
							mEvernoteSession.createNoteStore()
							.deleteNote(
									mEvernoteSession.getAuthToken(), 
									npTrashTemp.getEvernoteGUID());
							npNSMReturn.addDeletion(trashguid, midtocarry);
							count_delete++;
						}

					} catch (EDAMNotFoundException e) {
						// A note already missing remotely, or refused for a user error, is still
						// recorded as a deletion; transport, system and other Thrift errors record
						// nothing.
						npNSMReturn.addDeletion(trashguid, midtocarry);
						e.printStackTrace();
					} catch (TTransportException e) {
						e.printStackTrace();
					} catch (EDAMUserException e) {
						npNSMReturn.addDeletion(trashguid, midtocarry);
						e.printStackTrace();
					} catch (EDAMSystemException e) {
						e.printStackTrace();
					} catch (TException e) {
						e.printStackTrace();
					}
				}

			}
			int offset = 0;
			NPNoteModel npNoteTemp = new NPNoteModel();
			try {
				// The entries are fetched 100 at a time from offset 0, and the later pages are
				// added to the first so the import pass walks all getTotalNotes of them.
				NotesMetadataList enNoteMetaList = mEvernoteSession.createNoteStore()
						.findNotesMetadata(
								mEvernoteSession.getAuthToken(), 
								filter, 
								offset, 
								100, 
								spec);
				// Example: a total of 250 fetches offsets 0, 100 and 200, giving 250 entries in
				// one list.
				int enSize = enNoteMetaList.getTotalNotes();
				for(offset = 100; offset < enSize; offset += 100){
					enNoteMetaList.getNotes().addAll(mEvernoteSession.createNoteStore()
							.findNotesMetadata(mEvernoteSession.getAuthToken(), filter, offset, 100, spec)
							.getNotes());
				}
				int npSize = npNoteList.size();
				// When both sides are empty the pass is skipped and bNoNotes stays true.
				if(npSize > 0 || enSize > 0){

					try {
						bNoNotes = false;
						mProgressBar.setMax(npSize + enSize);


						boolean bNPNoteSkipped = false;
						Iterator <NPNoteModel> it = npNoteList.iterator();
						while (it.hasNext()){
							npNoteTemp = it.next();
							String guidNoteTemp = npNoteTemp.getEvernoteGUID();
							if(guidNoteTemp == null){
								guidNoteTemp = "";
							}
							if(guidNoteTemp.length() > 5){	
								// Marked before the note is checked, so a note skipped on an error
								// is not imported again.
								npNoteMap.put(guidNoteTemp, "a");
								try {
									// The four false flags fetch the note without content or
									// resource data, only to read its update time.
									Note enNoteTemp = mEvernoteSession.createNoteStore()
											.getNote(
													mEvernoteSession.getAuthToken(), 
													guidNoteTemp, 
													false, 
													false, 
													false, 
													false);
									long enSyncTime = enNoteTemp.getUpdated();
									long npSyncTime = npNoteTemp.getSynctime();

									// A remote note that is no longer active sends the local copy
									// to the trash list.
									if(!enNoteTemp.isActive()){
										npTrashListReturn.add(npNoteTemp);
										publishProgress(2);
										continue;
									} else if (enSyncTime == npSyncTime){
										npNoteMap.put(npNoteTemp.getEvernoteGUID(), "a");
										count_same += 1;
										publishProgress(2);
										continue;
									} else if (enSyncTime > npSyncTime){
										Note enNoteTemp1 = mEvernoteSession.createNoteStore()
												.getNote(
														mEvernoteSession.getAuthToken(), 
														guidNoteTemp, 
														true, 
														false, 
														false, 
														false);
										npNoteTemp.setSynctime(enSyncTime);
										npNoteTemp.setNotes(enNoteTemp1.getContent());
										npNoteTemp.setTitle(enNoteTemp1.getTitle());
										npNoteTemp.setWasUpdatedInSync(true);
										npNoteListReturn.add(npNoteTemp);
										npNoteMap.put(npNoteTemp.getEvernoteGUID(), "a");
										count_update += 1;
										publishProgress(2);
										continue;
									} else if(enSyncTime < npSyncTime){
										enNoteTemp.setGuid(npNoteTemp.getEvernoteGUID());
										enNoteTemp.setContent(npNoteTemp.getNotes());
										if(autoTitle){
											enNoteTemp.setTitle(
													SyncTextParser.fixEvernoteTitle(mContext,
															SyncTextParser.getEvernoteTitle(npNoteTemp.getNotes())));
										} else {
											enNoteTemp.setTitle(
													SyncTextParser.fixEvernoteTitle(mContext, 
															npNoteTemp.getTitle() ));
										}
										Note enNoteCreated = mEvernoteSession.createNoteStore()
												.updateNote(
														mEvernoteSession.getAuthToken(), 
														enNoteTemp);
										npNoteTemp.setSynctime(enNoteCreated.getUpdated());
										npNoteTemp.setWasUpdatedInSync(true);
										npNoteListReturn.add(npNoteTemp);
										npNoteMap.put(npNoteTemp.getEvernoteGUID(), "a");
										count_update += 1;
										publishProgress(2);
										continue;
									}

								} catch (TTransportException e) {
									// The note is skipped but stays in npNoteMap, so the import
									// pass does not copy it back as a new note.
									e.printStackTrace();
									bNPNoteSkipped = true;
									continue;
								} catch (EDAMUserException e) {
									e.printStackTrace();
									bNPNoteSkipped = true;
									continue;
								} catch (EDAMSystemException e) {
									e.printStackTrace();
									bNPNoteSkipped = true;
									continue;
								} catch (EDAMNotFoundException e) {
									// A linked note that no longer exists remotely goes to the
									// trash list, with step 1 because it is not counted in enSize.
									npTrashListReturn.add(npNoteTemp);
									publishProgress(1);
									e.printStackTrace();
									continue;
								} catch (TException e) {
									e.printStackTrace();
									bNPNoteSkipped = true;
									continue;
								}

							} else {
								// Note has no Evernote counterpart yet: create it
								Note enNoteTemp = new Note();
								enNoteTemp.setNotebookGuid(guid);
								String npNotes = npNoteTemp.getNotes();
								if(autoTitle){
									enNoteTemp.setTitle(
											SyncTextParser.fixEvernoteTitle(mContext,
													SyncTextParser.getEvernoteTitle(npNotes)));
								} else {
									enNoteTemp.setTitle(
											SyncTextParser.fixEvernoteTitle(mContext,
													npNoteTemp.getTitle() ));	
								}
								enNoteTemp.setContent(npNotes);
								Note enNoteCreated = mEvernoteSession.createNoteStore()
										.createNote(mEvernoteSession.getAuthToken(), enNoteTemp);
								npNoteTemp.setEvernoteGUID(enNoteCreated.getGuid());
								npNoteMap.put(npNoteTemp.getEvernoteGUID(), "a");
								npNoteTemp.setWasUpdatedInSync(true);
								npNoteTemp.setSynctime(enNoteCreated.getUpdated());
								npNoteListReturn.add(npNoteTemp);
								count_create += 1;
								publishProgress(1);

							}
						}

						// Reached only when every local note was processed without an exception
						// escaping the loop; a note skipped on an error still leaves it false.
						bNPSyncSuccess = !bNPNoteSkipped;
						bSyncNotRequired = false;

					} catch (TTransportException e) {
						e.printStackTrace();
					} catch (EDAMUserException e) {
						e.printStackTrace();
					} catch (EDAMSystemException e) {
						e.printStackTrace();
					} catch (EDAMNotFoundException e) {
						// Adds the note that was being processed when the exception left the loop.
						npTrashListReturn.add(npNoteTemp);
						publishProgress(1);
						e.printStackTrace();
					} catch (TException e) {
						e.printStackTrace();
					}
				}
				//if bLicence
				
				if(bLicenced){
					// Remote notes not matched as same or updated. Example: enSize 10 with 3
					// updated and 5 same gives 2, so the pass runs; the pass itself still checks
					// every entry against npNoteMap.
					int i = enSize - count_update - count_same;
					try {
						if(i > 0){
							Iterator <NoteMetadata> it = enNoteMetaList.getNotes().iterator();
							while(it.hasNext()){
								NoteMetadata note = it.next();
								String guidtocheck = npNoteMap.get(note.getGuid());
								// Every value stored in npNoteMap is the literal "a", which Java
								// interns, so this reference test is false exactly for marked
								// guids; an unmarked guid yields null and is imported.
								if(guidtocheck != "a"){
									Note enNoteToMake = mEvernoteSession.createNoteStore()
											.getNote(
													mEvernoteSession.getAuthToken(), 
													note.getGuid(), 
													true, 
													false, 
													false, 
													false);
									NPNoteModel npNoteToMake = new NPNoteModel();
									// The new local note gets the current time in milliseconds, plus the
									// notes already made in this pass so each has its own mid, and
									// today's date; Calendar.MONTH is zero-based.
									npNoteToMake.setmid(System.currentTimeMillis() + npNoteListReturn.size());
									final Calendar c = Calendar.getInstance();
									npNoteToMake.setDay(c.get(c.DAY_OF_MONTH));
									npNoteToMake.setMonth(c.get(c.MONTH));
									npNoteToMake.setYear(c.get(c.YEAR));
									npNoteToMake.setEvernoteGUID(enNoteToMake.getGuid());
									SyncTextParser stp = new SyncTextParser();
									npNoteToMake.setNotes(enNoteToMake.getContent());
									npNoteToMake.setTitle(enNoteToMake.getTitle());
									// Marks the model as created by sync, with the remote update
									// time so the next run finds equal times.
									npNoteToMake.setbNewFromSync(true);
									npNoteToMake.setWasUpdatedInSync(true);
									npNoteToMake.setSynctime(enNoteToMake.getUpdated());
									npNoteListReturn.add(npNoteToMake);
									publishProgress(1);
								}

							}

						}
						// Also set when the gate count was zero and nothing was imported.
						bEVSyncSuccess = true;
					} catch (TTransportException e) {
						e.printStackTrace();
					} catch (EDAMUserException e) {
						e.printStackTrace();
					} catch (EDAMSystemException e) {
						e.printStackTrace();
					} catch (EDAMNotFoundException e) {
						e.printStackTrace();
					} catch (TException e) {
						e.printStackTrace();
					}
				}
			} catch (TTransportException e) {
				e.printStackTrace();
			} catch (EDAMUserException e) {
				e.printStackTrace();
			} catch (EDAMSystemException e) {
				e.printStackTrace();
			} catch (EDAMNotFoundException e) {
				e.printStackTrace();
			} catch (TException e) {
				e.printStackTrace();
			}
		}
		// A model is always returned; when the notebook is invalid it holds only empty lists.
		npNSMReturn.setNotesList(npNoteListReturn);
		npNSMReturn.setTrashList(npTrashListReturn);
		// Both passes must succeed, so a run with bLicenced false never sets bSyncSuccess.
		if(bEVSyncSuccess && bNPSyncSuccess){ bSyncSuccess = true; }
		return npNSMReturn;
	}

	@Override
	protected void onPostExecute(NPNotesSyncModel npNotes) {
		Resources r = mContext.getResources();
		if(bValidNotebook){
			//set the new sync time
			mPreferences.setLastSync((System.currentTimeMillis()));
			if(bSyncSuccess){
				Toast.makeText(mContext, r.getString(R.string.STR_Success), Toast.LENGTH_LONG).show();
			} else if (bNoNotes){
				Toast.makeText(mContext, r.getString(R.string.STR_Nothing_To_Sync), Toast.LENGTH_LONG).show();
			}  else {
				Toast.makeText(mContext, r.getString(R.string.STR_Partial_Success), Toast.LENGTH_LONG).show();
			}
			NPNoteManager mNoteManager = new NPNoteManager();
			mNoteManager.doStart(mContext);
			mNoteManager.setENSyncList(npNotes);

			mRefreshListener.doRefresh();
			mRefreshListener.endProgress();

		} else if (!bValidNotebook){
			Toast.makeText(mContext, r.getString(R.string.STR_No_Notebook_Selected), Toast.LENGTH_SHORT).show();
			mRefreshListener.endProgress();
		} else if (bSyncNotRequired){
			Toast.makeText(mContext, r.getString(R.string.STR_Sync_Not_Required), Toast.LENGTH_SHORT).show();
		} else {
			bSyncSuccess = false;
			Toast.makeText(mContext, r.getString(R.string.STR_No_Status), Toast.LENGTH_SHORT).show();
		}
	}
}

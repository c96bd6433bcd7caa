/*
 * Stores and reads notepad notes in a local SQLite database, splitting each note across a "main"
 * row (date, time, text) and a "more" row (sync time, title, highlight colour and shape, order,
 * group, Evernote id) that share one _id. Attachments live in "resources", records of deleted
 * synced notes in "trash", the default Evernote notebook in "notebooks" and groups in "grpstable".
 * Callers must call doStart first; most public methods then open a handle into the shared
 * mSQLiteDatabase field, do their work and close it, while getMaxOrderNoClose and
 * getGroupCount(id, true) borrow a handle the caller still holds open. setText saves a note and
 * then applies its resource changes, getSyncList exports notes plus trash, and setENSyncList
 * writes sync results back, clears confirmed trash and removes deleted notes.
 */
package com.garlerix.notepad.services;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garlerix.android.notepadshared.sync.SyncService;
import com.garlerix.android.notepadshared.sync.SyncTextParser;
import com.garlerix.groups.NPGroupModel;
import com.garlerix.notepad.helpers.NPSyncTime;
import com.garlerix.notepad.licence.NPLicenceIAP;
import com.garlerix.notepad.model.NPNoteModel;
import com.garlerix.notepad.model.NPNotebookModel;
import com.garlerix.notepad.model.NPNotesSyncModel;
import com.garlerix.notepad.model.NPResourceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class NPNoteManager {

	// declare constants
	public static int NO_GROUPS = 0;
	/**
	 * Group id that removeGroup and deleteGroup give to notes leaving their group;
	 * listGroupsHash() maps it to an empty name and listGroupsHash(groups, ...) labels it "None".
	 */
	public static int DEFAULT_GROUP = 1;

	// declare variables
	private NPDatabaseHelper mDatabaseHelper;
	/**
	 * Shared handle that most methods reassign on entry and close on exit; getMaxOrderNoClose and
	 * getGroupCount(id, true) rely on the caller having left it open, so they may only run between
	 * a caller's open and close.
	 */
	private SQLiteDatabase mSQLiteDatabase;
	private Cursor mCursor;
	private Cursor mCursor2;
	private Context mContext;

	public NPNoteManager() {
	}

	/**
	 * Must be called before any other database method, since they all reach the database through
	 * mDatabaseHelper, which stays null until here.
	 */
	public void doStart(Context context) {
		mContext = context;
		mDatabaseHelper = new NPDatabaseHelper(mContext);
	}

	/**
	 * Returns false once the main table holds at least NPLicenceIAP.frLimit() rows, else true;
	 * with a limit of 20, for example, 19 rows gives true and 20 gives false. An empty table skips
	 * the count and returns true.
	 */
	public boolean checkNumberOfEntries() {
		// check number of entries
		mSQLiteDatabase = mDatabaseHelper.getWriteDatabase();
		Cursor cursor = mSQLiteDatabase.query("main", new String[] { "_id" }, null, null, null, null, null);
		boolean b;
		if (cursor.moveToFirst()) {
			if (cursor.getCount() >= NPLicenceIAP.frLimit()) {
				b = false;
			} else {
				b = true;
			}
		} else {
			// no rows in database - carry on
			b = true;
		}
		cursor.close();
		mSQLiteDatabase.close();
		return b;
	}

	/**
	 * Returns true when the main table is empty or holds exactly 10, 11, 14, 17 or 20 rows; any
	 * other count, such as 12 or 21, returns false. The count is read before the handle closes and
	 * compared afterwards.
	 */
	public boolean checkNumberOfEntriesStage2() {
		// check whether the number of entries is one of the set counts
		mSQLiteDatabase = mDatabaseHelper.getWriteDatabase();
		boolean b = false;
		int count = 0;
		Cursor cursor = mSQLiteDatabase.query("main", new String[] { "_id" }, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			count = cursor.getCount();
		} else {
			// no rows in database
			b = true;
		}
		cursor.close();
		mSQLiteDatabase.close();
		if ((count == 10) || (count == 11) || (count == 14) || (count == 17) || (count == 20)) b = true;
		return b;
	}

	/**
	 * Saves a note as an upsert keyed on its id: if main already has the id both rows are updated,
	 * otherwise both are inserted. One sync time stamps the more row and any resource changes, so
	 * they carry the same value.
	 */
	public void setText(NPNoteModel dc) {
		mSQLiteDatabase = mDatabaseHelper.getWriteDatabase();
		ContentValues cv = new ContentValues();
		cv.put("day", dc.getDay());
		cv.put("month", dc.getMonth());
		cv.put("year", dc.getYear());
		cv.put("hours", dc.getHours());
		cv.put("minutes", dc.getMinutes());
		cv.put("notes", dc.getNotes());
		cv.put("_id", dc.getmid());
		NPSyncTime st = new NPSyncTime();
		Long synctime = st.getSyncTime();
		ContentValues cvmore = new ContentValues();
		cvmore.put("synctime", synctime);
		cvmore.put("_id", dc.getmid());
		cvmore.put("jpaid", dc.getJpaid());
		cvmore.put("title", dc.getTitle());
		cvmore.put("defaultresourceid", dc.getDefaultResourceID());
		cvmore.put("hasaudio", dc.getHasAudio());
        cvmore.put("grp", dc.getGroup());
		// Only main is checked to pick the branch, so the code assumes a note has both rows or
		// neither.
		Cursor cursor = mSQLiteDatabase.query("main", new String[] { "_id" }, "_id =" + dc.getmid(), null, null, null, null);
		if (cursor.moveToFirst()) {
			mSQLiteDatabase.update("main", cv, "_id =" + dc.getmid(), null);
			mSQLiteDatabase.update("more", cvmore, "_id =" + dc.getmid(), null);
		} else {
			// Highlight colour, shape and display order are written only for a new note, so
			// editing an existing note keeps them.
			cvmore.put("hcolor", dc.getHColor());
			cvmore.put("hshape", dc.getHShape());
			// Must run before the close below because it reuses the open handle; with an empty
			// more table it yields 0, so the first note gets order 1, and with a current maximum
			// of 7 the new note gets 8.
			cvmore.put("noteorder", getMaxOrderNoClose() + 1);
			// The second insert argument is the nullColumnHack column, which lets SQLite insert a
			// row even when the values are empty.
			mSQLiteDatabase.insert("main", "notes", cv);
			mSQLiteDatabase.insert("more", "hcolor", cvmore);
		}
		cursor.close();

		// close database
		mSQLiteDatabase.close();

		// Resources are written after this method's handle is closed because updateResources opens
		// its own handle through the shared field.
		if (dc.hasResources()) {
			updateResources(dc.getResources(), synctime);
		}
	}

    // set group for a note
    public void setGroup(long id,int groupid) {
        // Updates only the grp column of the note's more row; an id with no more row matches
        // nothing and leaves the table unchanged.
        mSQLiteDatabase= mDatabaseHelper.getWriteDatabase();
        ContentValues cvmore = new ContentValues();
        cvmore.put("grp", groupid);
        mSQLiteDatabase.update("more", cvmore, "_id =" + id, null);
        mSQLiteDatabase.close();
    }

	// get group for a note
	public int getNoteGroup(long id) {
        mSQLiteDatabase= mDatabaseHelper.getWriteDatabase();
		int group = NO_GROUPS;
		// Reads grp for the note; when no more row exists the method returns NO_GROUPS.
		Cursor cursormore = mSQLiteDatabase.query("more", new String[] {"grp" } , "_id="+id, null , null, null, null,null);
		int igrp = cursormore.getColumnIndex("grp");
		if(cursormore != null && cursormore.moveToFirst())
		{																		
			group = cursormore.getInt(igrp);
		}
		cursormore.close();
        mSQLiteDatabase.close();
		return group;
	}

	// remove group from note
	public void removeGroup(long id) {
        // Instead of clearing grp, the note is put back in DEFAULT_GROUP.
        mSQLiteDatabase= mDatabaseHelper.getWriteDatabase();
        ContentValues cvmore = new ContentValues();
        cvmore.put("grp", DEFAULT_GROUP);
        mSQLiteDatabase.update("more", cvmore, "_id =" + id, null);
        mSQLiteDatabase.close();
	}

	/**
	 * Sets the highlight colour and picks a fresh random shape on each call, returning both so the
	 * view can redraw without reading the database again.
	 */
	public int[] setColor(long id, int color) {
		mSQLiteDatabase = mDatabaseHelper.getWriteDatabase();
		// generate random shape
		ContentValues cvmore = new ContentValues();
		Random rand = new Random();
		// nextInt(4) gives 0 to 3, so shape is always 1 to 4, never the 0 that removeColor writes.
		int shape = rand.nextInt(4) + 1;
		// update database
		cvmore.put("hcolor", color);
		cvmore.put("hshape", shape);
		mSQLiteDatabase.update("more", cvmore, "_id =" + id, null);

		mSQLiteDatabase.close();

		// Index 0 holds the shape and index 1 the colour, for example {3, color} when nextInt
		// returned 2.
		int[] ret = new int[2];
		ret[0] = shape;
		ret[1] = color;
		// return the color and shape to update the view
		return ret;

	}

	/**
	 * Sets both hshape and hcolor to 0, a shape value setColor never produces.
	 */
	public void removeColor(long id) {
		mSQLiteDatabase = mDatabaseHelper.getWriteDatabase();
		ContentValues cvmore = new ContentValues();
		cvmore.put("hshape", 0);
		cvmore.put("hcolor", 0);
		mSQLiteDatabase.update("more", cvmore, "_id =" + id, null);
		mSQLiteDatabase.close();
	}

	/**
	 * Opens and closes its own handle; returns 0 when main is empty, without querying more.
	 */
	public int getMaxOrder() {
		int lastorder = 0;
		// entryExists opens and closes the shared handle itself, so the handle is opened again
		// inside this branch.
		if (entryExists()) {
			mSQLiteDatabase = mDatabaseHelper.getWriteDatabase();
			// Selects rows whose noteorder equals the table maximum; the distinct flag collapses
			// ties to one value.
			Cursor cursor = mSQLiteDatabase.query(true, "more", new String[] { "noteorder" }, "noteorder = (SELECT MAX(noteorder) FROM more)", null, null, null, null, null);
			int iorder = cursor.getColumnIndex("noteorder");
			if (cursor != null && cursor.moveToFirst()) {
				lastorder = cursor.getInt(iorder);
			}
			cursor.close();
			mSQLiteDatabase.close();
		}
		return lastorder;
	}

	/**
	 * Same lookup as getMaxOrder but on the already open handle, which it leaves open, for callers
	 * in the middle of a write; the query throws if the handle has been closed.
	 */
	private int getMaxOrderNoClose() {
		int lastorder = 0;
		Cursor cursor = mSQLiteDatabase.query(true, "more", new String[] { "noteorder" }, "noteorder = (SELECT MAX(noteorder) FROM more)", null, null, null, null, null);
		int iorder = cursor.getColumnIndex("noteorder");
		if (cursor != null && cursor.moveToFirst()) {
			lastorder = cursor.getInt(iorder);
		}
		cursor.close();
		return lastorder;
	}

	/**
	 * Loads the note with the highest _id, main fields first and then its more fields; resources
	 * and group are not loaded here.
	 */
	public NPNoteModel getLast() {
		// connect to database
		mSQLiteDatabase = mDatabaseHelper.getWriteDatabase();
		// create object for returning notepadinfo
		NPNoteModel dc = new NPNoteModel();
		Cursor cursor = mSQLiteDatabase.query("main", new String[] { "day", "month", "year", "hours", "minutes", "notes", "_id" }, "_id = (SELECT MAX(_id) FROM main)", null, null, null, null,null);
		int iday = cursor.getColumnIndex("day");
		int imonth = cursor.getColumnIndex("month");
		int iyear = cursor.getColumnIndex("year");
		int iminutes = cursor.getColumnIndex("minutes");
		int ihours = cursor.getColumnIndex("hours");
		int inotes = cursor.getColumnIndex("notes");
		int iid = cursor.getColumnIndex("_id");
		if (cursor != null && cursor.moveToFirst()) {
			dc.setDay(cursor.getInt(iday));
			dc.setMonth(cursor.getInt(imonth));
			dc.setYear(cursor.getInt(iyear));
			dc.setMinutes(cursor.getInt(iminutes));
			dc.setHours(cursor.getInt(ihours));
			dc.setNotes(cursor.getString(inotes));
			dc.setmid(cursor.getLong(iid));
		}
		cursor.close();
		// The more lookup runs only when a nonzero id was read, which the code takes as the sign
		// that main had a row.
		if (dc.getmid() != 0) {
			Cursor cursormore = mSQLiteDatabase.query("more", new String[] { "synctime", "jpaid", "hcolor", "hshape", "title" }, "_id=" + dc.getmid(), null, null, null, null,null);
			int isynctime = cursormore.getColumnIndex("synctime");
			int ijpaid = cursormore.getColumnIndex("jpaid");
			int ihcolor = cursormore.getColumnIndex("hcolor");
			int ihshape = cursormore.getColumnIndex("hshape");
			int ititle = cursormore.getColumnIndex("title");
			if (cursormore != null && cursormore.moveToFirst()) {
				dc.setSynctime(cursormore.getLong(isynctime));
				dc.setJpaid(cursormore.getLong(ijpaid));
				dc.setHColor(cursormore.getInt(ihcolor));
				dc.setHShape(cursormore.getInt(ihshape));
				dc.setTitle(cursormore.getString(ititle));
			}
			cursormore.close();
		}

		// close database
		mSQLiteDatabase.close();
		return dc;
	}

	/**
	 * Loads one note by id from both rows, then its resources; if the id has no rows the model
	 * keeps the values it was constructed with.
	 */
	public NPNoteModel getText(long id) {
		// connect to database
		mSQLiteDatabase = mDatabaseHelper.getWriteDatabase();
		// create object for returning notepadinfo
		NPNoteModel dc = new NPNoteModel();
		Cursor cursor = mSQLiteDatabase.query("main", new String[] { "day", "month", "year", "hours", "minutes", "notes", "_id" }, "_id =" + id, null, null, null, null,null);
		int iday = cursor.getColumnIndex("day");
		int imonth = cursor.getColumnIndex("month");
		int iyear = cursor.getColumnIndex("year");
		int iminutes = cursor.getColumnIndex("minutes");
		int ihours = cursor.getColumnIndex("hours");
		int inotes = cursor.getColumnIndex("notes");
		int iid = cursor.getColumnIndex("_id");
		if (cursor != null && cursor.moveToFirst()) {
			dc.setDay(cursor.getInt(iday));
			dc.setMonth(cursor.getInt(imonth));
			dc.setYear(cursor.getInt(iyear));
			dc.setMinutes(cursor.getInt(iminutes));
			dc.setHours(cursor.getInt(ihours));
			dc.setNotes(cursor.getString(inotes));
			dc.setmid(cursor.getLong(iid));
		}
		cursor.close();

		// The more query uses the requested id rather than the one read from main, so it runs even
		// when main had no row.
		Cursor cursormore = mSQLiteDatabase.query("more", new String[] { "synctime", "jpaid", "hcolor", "hshape", "title", "grp" }, "_id=" + id, null, null, null, null,null);
		int isynctime = cursormore.getColumnIndex("synctime");
		int ijpaid = cursormore.getColumnIndex("jpaid");
		int ihcolor = cursormore.getColumnIndex("hcolor");
		int ihshape = cursormore.getColumnIndex("hshape");
		int ititle = cursormore.getColumnIndex("title");
        int igrp = cursormore.getColumnIndex("grp");
		if (cursormore != null && cursormore.moveToFirst()) {
			dc.setSynctime(cursormore.getLong(isynctime));
			dc.setJpaid(cursormore.getLong(ijpaid));
			dc.setHColor(cursormore.getInt(ihcolor));
			dc.setHShape(cursormore.getInt(ihshape));
			dc.setTitle(cursormore.getString(ititle));
            dc.setGroup(cursormore.getInt(igrp));
		}
		cursormore.close();

		// close database
		mSQLiteDatabase.close();

		// getResources replaces and closes the shared handle, so it is called only after this
		// method's own handle is closed.
		dc.setResources(getResources(id));

		return dc;
	}

	/**
	 * Closes whichever handle the shared field last held, and does nothing if no handle was ever
	 * opened.
	 */
	public void closeDatabase() {
		if (mSQLiteDatabase != null)
			mSQLiteDatabase.close();
	}

	/**
	 * True when main has at least one row; getMaxOrder and resetAllENGuids use it as a guard.
	 */
	public boolean entryExists() {
		// check if there's anything in the database
		mSQLiteDatabase = mDatabaseHelper.getWriteDatabase();
		Cursor cursor = mSQLiteDatabase.query("main", new String[] { "_id" }, null, null, null, null, null);
		boolean b;
		if (cursor.moveToFirst()) {
			b = true;
		} else {
			b = false;
		}
		cursor.close();
		mSQLiteDatabase.close();
		return b;
	}

	/**
	 * The default notebook is the notebooks row with _id 0; the returned model is active only when
	 * that row exists, and otherwise no row fields are copied into it.
	 */
	public NPNotebookModel hasENDefaultNotebook() {
		NPNotebookModel nb = new NPNotebookModel();
		nb.setActive(false);
		mSQLiteDatabase = mDatabaseHelper.getWriteDatabase();
		Cursor cursor = mSQLiteDatabase.query("notebooks", new String[] { "_id", "guid", "name" }, "_id = 0", null, null, null, null);
		int iID = cursor.getColumnIndex("_id");
		int iGUID = cursor.getColumnIndex("guid");
		int iName = cursor.getColumnIndex("name");
		if (cursor != null && cursor.moveToFirst()) {
			nb.setActive(true);
			nb.setID(cursor.getInt(iID));
			nb.setEvernoteGuid(cursor.getString(iGUID));
			nb.setName(cursor.getString(iName));
		}
		cursor.close();
		mSQLiteDatabase.close();
		return nb;
	}

	/**
	 * Blanks the evernote column on every more row, but only when main holds at least one note.
	 */
	public void resetAllENGuids() {

		if (entryExists()) {

			mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();

			// Ids are gathered into a list and the cursor closed before any update, so no update
			// runs while a cursor is walking the table it changes.
			Cursor cursor = mSQLiteDatabase.query(true, "more", new String[] { "_id" }, null, null, null, null, null, null);

			ArrayList<NPNoteModel> al = new ArrayList<NPNoteModel>();

			int imid = cursor.getColumnIndex("_id");
			if (cursor != null && cursor.moveToFirst()) {
				do {
					NPNoteModel np = new NPNoteModel();
					np.setmid(cursor.getLong(imid));
					al.add(np);
				} while (cursor.moveToNext());
			}
			cursor.close();

			Iterator<NPNoteModel> it = al.iterator();
			while (it.hasNext()) {
				NPNoteModel np = it.next();
				ContentValues cv = new ContentValues();
				cv.put("evernote", "");
				mSQLiteDatabase.update("more", cv, "_id = " + np.getmid(), null);
			}

			mSQLiteDatabase.close();
		}

	}

	/**
	 * Writes the default notebook into row _id 0, updating it if present and inserting it
	 * otherwise, then blanks the stored Evernote id of every note.
	 */
	public void setENDefaultNotebook(NPNotebookModel nb) {
		mSQLiteDatabase = mDatabaseHelper.getWriteDatabase();
		Cursor cursor = mSQLiteDatabase.query("notebooks", new String[] { "_id" }, "_id = 0", null, null, null, null);
		ContentValues cv = new ContentValues();
		// _id is taken from the model, so the row stays at 0 only when nb.getID() returns 0.
		cv.put("_id", nb.getID());
		cv.put("guid", nb.getEvernoteGuid());
		cv.put("name", nb.getName());
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// update default notebook
				mSQLiteDatabase.update("notebooks", cv, "_id = 0", null);
			} else {
				// create default notebook
				mSQLiteDatabase.insert("notebooks", "name", cv);
			}
		} // cursor != null
		else {
			// good reason to expect cursor will always be non-null
			mSQLiteDatabase.insert("notebooks", "name", cv);
		}
		// The handle is closed before resetAllENGuids, which opens its own through entryExists and
		// getWritableDatabase.
		cursor.close();
		mSQLiteDatabase.close();
		// reset the Evernote guids of all notes
		resetAllENGuids();
	}

	/**
	 * True when the trash table has at least one row.
	 */
	public boolean hasNotesInTrash() {

		// check if there's anything in the trash
		mSQLiteDatabase = mDatabaseHelper.getWriteDatabase();

		Cursor cursor = mSQLiteDatabase.query("trash", new String[] { "_id" }, null, null, null, null, null);
		boolean b;
		if (cursor.moveToFirst()) {
			b = true;
		} else {
			b = false;
		}
		cursor.close();

		mSQLiteDatabase.close();
		return b;

	}

	/**
	 * Returns every trash row as a note model with only id and guid set and the trash flag on.
	 */
	public ArrayList<NPNoteModel> getTrashList() {

		ArrayList<NPNoteModel> nplist = new ArrayList<NPNoteModel>();

		mSQLiteDatabase = mDatabaseHelper.getWriteDatabase();

		Cursor cursor = mSQLiteDatabase.query(true, "trash", new String[] { "_id", "guid" }, null, null, null, null, null, null);

		int iguid = cursor.getColumnIndex("guid");
		int imid = cursor.getColumnIndex("_id");

		if (cursor != null && cursor.moveToFirst()) {
			do {
				NPNoteModel note = new NPNoteModel();
				note.setEvernoteGUID(cursor.getString(iguid));
				note.setmid(cursor.getLong(imid));
				note.setTrash(true);
				nplist.add(note);
			} while (cursor.moveToNext());
		}
		cursor.close();
		mSQLiteDatabase.close();

		return nplist;
	}

	/**
	 * Deletes the trash rows whose _id matches each given note's id; ids not present in trash
	 * delete nothing.
	 */
	public void clearTrashTable(ArrayList<NPNoteModel> deleted) {
		mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		Iterator<NPNoteModel> todelete = deleted.iterator();
		while (todelete.hasNext()) {
			NPNoteModel np = todelete.next();
			mSQLiteDatabase.delete("trash", "_id = " + np.getmid(), null);
		}
		// close database
		mSQLiteDatabase.close();
	}

	/**
	 * Deletes a note's main and more rows and its resources, returning the number of more rows
	 * deleted, or 0 when main had no row for the id.
	 */
	public int deleteEntry(long id) {
		mSQLiteDatabase = mDatabaseHelper.getWriteDatabase();

		int i = 0;
		Cursor cursor = mSQLiteDatabase.query("main", new String[] { "_id", "notes" }, "_id =" + id, null, null, null, null);
		Cursor cursormore = mSQLiteDatabase.query("more", new String[] { "evernote" }, "_id =" + id, null, null, null, null);
		int inotes = cursor.getColumnIndex("notes");
		int iguid = cursormore.getColumnIndex("evernote");
		if (cursor.moveToFirst()) {
			// The more row is expected to exist alongside main; its evernote guid decides whether
			// a trash record is kept.
			cursormore.moveToFirst();
			// store note for possible deletion from Evernote
			String notes = cursor.getString(inotes);
            String guid = cursormore.getString(iguid);
			NPSyncTime st = new NPSyncTime();
			Long synctime = st.getSyncTime();
			ContentValues cv = new ContentValues();
			cv.put("_id", id);
			cv.put("content", notes);
			cv.put("guid", guid);
			cv.put("deletetime", synctime);
			// The rows are deleted before the trash insert, but cv already holds the text and guid
			// read above.
			mSQLiteDatabase.delete("main", "_id =" + id, null);
			i = mSQLiteDatabase.delete("more", "_id =" + id, null);
            // A null guid becomes empty, and only guids longer than 5 characters get a trash row,
            // so notes with a missing or short guid leave no record for getTrashList to report.
            if (guid == null) guid = "";
            if (guid.length() > 5) mSQLiteDatabase.insert("trash", "guid", cv);
		}
		cursor.close();
		cursormore.close();
		mSQLiteDatabase.close();

		// Runs after the handle is closed because deleteResources works through its own handles;
		// it also deletes image and audio files from disk.
		deleteResources(id);

		return i;
	}

	/**
	 * Removes a note that sync reported as deleted: its main, more and resource rows go, but no
	 * trash row is written and resource files stay on disk. Returns the number of more rows
	 * deleted.
	 */
	public int deleteFromSync(long id) {
		mSQLiteDatabase = mDatabaseHelper.getWriteDatabase();
		int i = 0;
		Cursor cursor = mSQLiteDatabase.query("main", new String[] { "_id" }, "_id =" + id, null, null, null, null);
		if (cursor.moveToFirst()) {
			mSQLiteDatabase.delete("main", "_id =" + id, null);
			i = mSQLiteDatabase.delete("more", "_id =" + id, null);
			mSQLiteDatabase.delete("resources", "mid = " + id, null);
		}
		cursor.close();
		mSQLiteDatabase.close();
		return i;
	}

	/**
	 * Applies a sync result: notes flagged as updated are upserted, the others only get a fresh
	 * sync time, then confirmed deletions leave the trash table and notes in the sync trash list
	 * are removed.
	 */
	public void setENSyncList(NPNotesSyncModel nsm) {

		// Read once before the loop; when on, the stored title is rebuilt from the note text
		// instead of taken from the model.
		boolean bAutoTitle = new NPPreferenceService(mContext).isAutoTitle();

		ArrayList<NPNoteModel> npList = nsm.getNotesList();
		mSQLiteDatabase = mDatabaseHelper.getWriteDatabase();
		Iterator<NPNoteModel> it = npList.iterator();
		while (it.hasNext()) {
			NPNoteModel nptemp = it.next();
			if (nptemp.isWasUpdatedInSync()) {
				ContentValues cv = new ContentValues();
				// notes new from sync need the created date set
				if (nptemp.isbNewFromSync()) {
					cv.put("day", nptemp.getDay());
					cv.put("month", nptemp.getMonth());
					cv.put("year", nptemp.getYear());
				}
				cv.put("notes", nptemp.getNotes());
				cv.put("_id", nptemp.getmid());
				ContentValues cvmore = new ContentValues();
				cvmore.put("synctime", nptemp.getSynctime());
				if (bAutoTitle) cvmore.put("title", SyncTextParser.getDBTitle(nptemp.getNotes()));
				else cvmore.put("title", nptemp.getTitle());
				cvmore.put("_id", nptemp.getmid());
				cvmore.put("evernote", nptemp.getEvernoteGUID());
				Cursor cursor = mSQLiteDatabase.query("main", new String[] { "_id" }, "_id =" + nptemp.getmid(), null, null, null, null);
				if (cursor.moveToFirst()) {
					mSQLiteDatabase.update("main", cv, "_id =" + nptemp.getmid(), null);
					mSQLiteDatabase.update("more", cvmore, "_id =" + nptemp.getmid(), null);
				} else {
					// Runs on the still open handle, and since each insert raises the maximum,
					// successive new notes in one sync get consecutive orders, such as 8 then 9
					// when the maximum was 7.
					cvmore.put("noteorder", getMaxOrderNoClose() + 1);
					mSQLiteDatabase.insert("main", "notes", cv);
					// New notes from sync get no hcolor, hshape or grp values here, unlike new
					// notes saved through setText.
					mSQLiteDatabase.insert("more", "hcolor", cvmore);
				}
				cursor.close();

			} else {
				// note not updated in sync - only refresh its synctime
				Long synctime = new NPSyncTime().getSyncTime();

				ContentValues cvmore = new ContentValues();
				cvmore.put("synctime", synctime);

				// Notes with no main row are skipped, so this branch never creates rows.
				Cursor cursor = mSQLiteDatabase.query("main", new String[] { "_id" }, "_id =" + nptemp.getmid(), null, null, null, null);
				if (cursor.moveToFirst()) {
					mSQLiteDatabase.update("more", cvmore, "_id =" + nptemp.getmid(), null);
				}
				cursor.close();

			}

		}
		// Closed before the trash steps because clearTrashTable and deleteFromSync each open their
		// own handle.
		mSQLiteDatabase.close();

		// remove notes that are confirmed deleted from the trash table
		if (!(nsm.getConfirmedDeletions() == null)) clearTrashTable(nsm.getConfirmedDeletions());

		// now remove the notes in the sync trash list
		Iterator<NPNoteModel> trashit = nsm.getTrashList().iterator();
		while (trashit.hasNext()) {
			deleteFromSync(trashit.next().getmid());
		}

	}

	/**
	 * Builds the outgoing sync set: each note with date, text, title, sync time, host id and USN,
	 * plus the trash list when trash is not empty.
	 */
	public NPNotesSyncModel getSyncList(String syncHost) {

		NPNotesSyncModel synclist = new NPNotesSyncModel();
		mSQLiteDatabase = mDatabaseHelper.getWriteDatabase();
		ArrayList<NPNoteModel> al = new ArrayList<NPNoteModel>();
		Cursor cursor = mSQLiteDatabase.query(false, "main", new String[] { "day", "month", "year", "_id", "notes" }, null, null, null, null, "_id DESC", null);

		String syncIDSQLName = "";
		// Only the Evernote host is mapped to a column; the name chosen here is requested from
		// more and read back as the note's host id.
		if (syncHost.equals(SyncService.EVERNOTE_SYNC)) {
			syncIDSQLName = "evernote";
		}

		// main and more are both read in _id DESC order and paired by position, so the n-th main
		// row is matched with the n-th more row; the pairing is right only while every note has
		// both rows.
		Cursor cursormore = mSQLiteDatabase.query(false, "more", new String[] { "synctime", syncIDSQLName, "evernoteUSN", "title" }, null, null, null, null, "_id DESC", null);

		int iday = cursor.getColumnIndex("day");
		int imonth = cursor.getColumnIndex("month");
		int iyear = cursor.getColumnIndex("year");
		int iid = cursor.getColumnIndex("_id");
		int inotes = cursor.getColumnIndex("notes");
		int isynctime = cursormore.getColumnIndex("synctime");
		int isynchostID = cursormore.getColumnIndex(syncIDSQLName);
		int iUSN = cursormore.getColumnIndex("evernoteUSN");
		int ititle = cursormore.getColumnIndex("title");

		if (cursor != null && cursor.moveToFirst() && cursormore.moveToFirst()) {
			do {
				NPNoteModel dc = new NPNoteModel();
				dc.setDay(cursor.getInt(iday));
				dc.setMonth(cursor.getInt(imonth));
				dc.setYear(cursor.getInt(iyear));
				dc.setmid(cursor.getLong(iid));
				dc.setNotes(cursor.getString(inotes));
				dc.setTitle(cursormore.getString(ititle));
				dc.setSynctime(cursormore.getLong(isynctime));
				dc.setEvernoteGUID(cursormore.getString(isynchostID));
				dc.setUSN(cursormore.getInt(iUSN));
				al.add(dc);
			} while (cursor.moveToNext() && cursormore.moveToNext());
			// Set only when at least one note was read; an empty database returns an empty list
			// with hasNotes left unset.
			synclist.setHasNotes(true);
		}
		cursor.close();
		cursormore.close();
		mSQLiteDatabase.close();

		synclist.setNotesList(al);

		// hasNotesInTrash and getTrashList each open their own handle, so this runs after the
		// close above.
		if (hasNotesInTrash()) {
			synclist.setTrashList(getTrashList());
			synclist.setHasTrash(true);
		}

		return synclist;

	}

	/**
	 * Lists notes whose more row has the given grp, newest id first, then fills date and text for
	 * each from main.
	 */
	public ArrayList<NPNoteModel> getListByGroup(int groupid) {

		mSQLiteDatabase = mDatabaseHelper.getWriteDatabase();
		ArrayList<NPNoteModel> al = new ArrayList<NPNoteModel>();

		Cursor cursormore = mSQLiteDatabase.query(false, "more", new String[] { "synctime", "_id", "jpaid", "hcolor", "hshape", "title", "grp" }, "grp ="+groupid, null, null, null, "_id DESC", null);

		int isynctime = cursormore.getColumnIndex("synctime");
		int ijpaid = cursormore.getColumnIndex("jpaid");
		int ihcolor = cursormore.getColumnIndex("hcolor");
		int ihshape = cursormore.getColumnIndex("hshape");
		int ititle = cursormore.getColumnIndex("title");
        int igroup = cursormore.getColumnIndex("grp");
		int imid = cursormore.getColumnIndex("_id");

		if (cursormore != null && cursormore.moveToFirst()) {
			do {
				NPNoteModel dc = new NPNoteModel();
				dc.setSynctime(cursormore.getLong(isynctime));
				dc.setJpaid(cursormore.getLong(ijpaid));
				dc.setHColor(cursormore.getInt(ihcolor));
				dc.setHShape(cursormore.getInt(ihshape));
				dc.setTitle(cursormore.getString(ititle));
				dc.setmid(cursormore.getLong(imid));
                dc.setGroup(cursormore.getInt(igroup));
				al.add(dc);
			} while (cursormore.moveToNext());
		}
		cursormore.close();

		Iterator<NPNoteModel> it = al.iterator();
		while (it.hasNext()) {
			NPNoteModel tempnote = it.next();

			// Each getText call opens and closes a handle through the shared field and reads the
			// note's full rows; only day, month, year and text are copied across.
			NPNoteModel tn = getText(tempnote.getmid());
			tempnote.setDay(tn.getDay());
			tempnote.setMonth(tn.getMonth());
			tempnote.setYear(tn.getYear());
			tempnote.setNotes(tn.getNotes());
		}

		mSQLiteDatabase.close();

		return al;
	}

	/**
	 * Lists every note newest id first, pairing main and more rows by position as getSyncList
	 * does; resources are not loaded.
	 */
	public ArrayList<NPNoteModel> getList() {

		mSQLiteDatabase = mDatabaseHelper.getWriteDatabase();
		ArrayList<NPNoteModel> al = new ArrayList<NPNoteModel>();
		Cursor cursor = mSQLiteDatabase.query(false, "main", new String[] { "day", "month", "year", "_id", "notes" }, null, null, null, null, "_id DESC", null);
		Cursor cursormore = mSQLiteDatabase.query(false, "more", new String[] { "synctime", "jpaid", "hcolor", "hshape", "title", "grp" }, null, null, null, null, "_id DESC", null);
		int iday = cursor.getColumnIndex("day");
		int imonth = cursor.getColumnIndex("month");
		int iyear = cursor.getColumnIndex("year");
		int iid = cursor.getColumnIndex("_id");
		int inotes = cursor.getColumnIndex("notes");

		int isynctime = cursormore.getColumnIndex("synctime");
		int ijpaid = cursormore.getColumnIndex("jpaid");
		int ihcolor = cursormore.getColumnIndex("hcolor");
		int ihshape = cursormore.getColumnIndex("hshape");
		int ititle = cursormore.getColumnIndex("title");
        int igroup = cursormore.getColumnIndex("grp");

		if (cursor != null && cursor.moveToFirst() && cursormore.moveToFirst()) {
			do {
				NPNoteModel dc = new NPNoteModel();
				dc.setDay(cursor.getInt(iday));
				dc.setMonth(cursor.getInt(imonth));
				dc.setYear(cursor.getInt(iyear));
				dc.setmid(cursor.getLong(iid));
				dc.setNotes(cursor.getString(inotes));
				dc.setSynctime(cursormore.getLong(isynctime));
				dc.setJpaid(cursormore.getLong(ijpaid));
				dc.setHColor(cursormore.getInt(ihcolor));
				dc.setHShape(cursormore.getInt(ihshape));
				dc.setTitle(cursormore.getString(ititle));
                dc.setGroup(cursormore.getInt(igroup));
				al.add(dc);
			} while (cursor.moveToNext() && cursormore.moveToNext());
		}
		cursor.close();
		cursormore.close();
		mSQLiteDatabase.close();

		return al;
	}

	/**
	 * Picks the source by priority: a group filter beats search, and search beats the full list.
	 * For example groupid 3 with isSearch true returns group 3's notes and ignores searchTerm;
	 * limitNumber applies only to search.
	 */
	public ArrayList<NPNoteModel> getTileList(int limitNumber, String searchTerm, boolean isSearch, int groupid, boolean includeResources) {

		// get tile list
		ArrayList<NPNoteModel> al = new ArrayList<NPNoteModel>();
        if (groupid != NO_GROUPS) {
            al = getListByGroup(groupid);
        } else if (isSearch) {
            al = getSearchList(limitNumber, searchTerm);
        } else {
            al = getList();
        }
		// get resources if necessary
		if (includeResources) {
			Iterator<NPNoteModel> it = al.iterator();
			while (it.hasNext()) {
				NPNoteModel temp = new NPNoteModel();
				temp = it.next();
				temp.setResources(getResources(temp.getmid()));
			}
		}
		return al;
	}

	/**
	 * Full-text search on the notes column using SQLite MATCH, newest id first and at most
	 * limitNumber rows; the term is passed as a bound argument rather than spliced into the SQL.
	 */
	public ArrayList<NPNoteModel> getSearchList(int limitNumber, String searchTerm) {

		mSQLiteDatabase = mDatabaseHelper.getWriteDatabase();
		ArrayList<NPNoteModel> al = new ArrayList<NPNoteModel>();

		String ascdsc = " DESC";

		// The limit string becomes the LIMIT clause, so a limitNumber of 50 caps the result at 50
		// notes.
		Cursor cursor = mSQLiteDatabase.query(true, "main", new String[] { "day", "month", "year", "_id", "notes", }, "notes MATCH ?", new String[] { searchTerm }, null, null, "_id" + ascdsc,
				Integer.toString(limitNumber));

		int iday = cursor.getColumnIndex("day");
		int imonth = cursor.getColumnIndex("month");
		int iyear = cursor.getColumnIndex("year");
		int iid = cursor.getColumnIndex("_id");
		int inotes = cursor.getColumnIndex("notes");

		if (cursor != null && cursor.moveToFirst()) {
			do {
				NPNoteModel dc = new NPNoteModel();
				dc.setDay(cursor.getInt(iday));
				dc.setMonth(cursor.getInt(imonth));
				dc.setYear(cursor.getInt(iyear));
				dc.setmid(cursor.getLong(iid));
				dc.setNotes(cursor.getString(inotes));
				al.add(dc);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// Adds the "more" fields one note at a time. Group is not loaded on this path.
		NPNoteModel dcmore = new NPNoteModel();
		Iterator<NPNoteModel> alIterator = al.iterator();
		while (alIterator.hasNext()) {
			dcmore = alIterator.next();
			// One more query per matched note, run on the same open handle.
			Cursor cursormore = mSQLiteDatabase.query("more", new String[] { "synctime", "jpaid", "hcolor", "hshape", "title" }, "_id=" + dcmore.getmid(), null, null, null, null,null);
			int isynctime = cursormore.getColumnIndex("synctime");
			int ijpaid = cursormore.getColumnIndex("jpaid");
			int ihcolor = cursormore.getColumnIndex("hcolor");
			int ihshape = cursormore.getColumnIndex("hshape");
			int ititle = cursormore.getColumnIndex("title");
			if (cursormore != null && cursormore.moveToFirst()) {
				dcmore.setSynctime(cursormore.getLong(isynctime));
				dcmore.setJpaid(cursormore.getLong(ijpaid));
				dcmore.setHColor(cursormore.getInt(ihcolor));
				dcmore.setHShape(cursormore.getInt(ihshape));
				dcmore.setTitle(cursormore.getString(ititle));
			}
			cursormore.close();
		}

		mSQLiteDatabase.close();

		return al;

	}

	/**
	 * Acts on each resource's DBState: create inserts a row, delete removes the row and its files,
	 * update rewrites the row by primary key, and any other state is skipped. synctime is stamped
	 * only on created and updated rows.
	 */
	public void updateResources(ArrayList<NPResourceModel> resources, Long synctime) {
		mSQLiteDatabase = mDatabaseHelper.getWriteDatabase();
		Iterator<NPResourceModel> it = resources.iterator();
		while (it.hasNext()) {
			NPResourceModel res = it.next();
			int STATE = res.getDBState();
			if (STATE == NPResourceModel.DBSTATE_CREATE) {
				ContentValues cv = new ContentValues();
				cv.put("guid", res.getEvernoteGUID());
				cv.put("title", res.getTitle());
				cv.put("uri", res.getUri());
				cv.put("synctime", synctime);
				cv.put("type", res.getType());
				cv.put("length", res.getLength());
				cv.put("size", res.getSize());
				cv.put("mid", res.getNoteID());
				cv.put("syncenabled", res.getSyncEnabled());
				cv.put("calid", res.getCalID());
				cv.put("eventid", res.getEventID());
				mSQLiteDatabase.insert("resources", "mid", cv);
			} else if (STATE == NPResourceModel.DBSTATE_DELETE) {
				// The row is removed first, then the files; an image also loses the thumbnail
				// stored at its uri plus THUMB, while audio loses only its own file.
				mSQLiteDatabase.delete("resources", "_id =" + res.getPrimaryKey(), null);
				// delete file if multimedia file
				if (res.getType() == NPResourceModel.TYPE_IMAGE) {
					NPFileService.deleteFile(res.getUri());
					NPFileService.deleteFile(res.getUri() + NPResourceModel.THUMB);
				} else if (res.getType() == NPResourceModel.TYPE_AUDIO) {
					NPFileService.deleteFile(res.getUri());
				}
			} else if (STATE == NPResourceModel.DBSTATE_UPDATE) {
				ContentValues cv = new ContentValues();
				cv.put("guid", res.getEvernoteGUID());
				cv.put("title", res.getTitle());
				cv.put("uri", res.getUri());
				cv.put("synctime", synctime);
				cv.put("type", res.getType());
				cv.put("length", res.getLength());
				cv.put("size", res.getSize());
				cv.put("mid", res.getNoteID());
				cv.put("syncenabled", res.getSyncEnabled());
				cv.put("calid", res.getCalID());
				cv.put("eventid", res.getEventID());
				mSQLiteDatabase.update("resources", cv, "_id =" + res.getPrimaryKey(), null);
			}
		}
		mSQLiteDatabase.close();
	}

	/**
	 * Marks every resource of the note for deletion and hands them to updateResources; the sync
	 * time of 0 has no effect because the delete path never writes synctime.
	 */
	public void deleteResources(Long mID) {
		// get all resources for the note and mark them for deletion
		ArrayList<NPResourceModel> resources = getResources(mID);
		Iterator<NPResourceModel> it = resources.iterator();
		while (it.hasNext()) {
			NPResourceModel res = it.next();
			res.setDBState(NPResourceModel.DBSTATE_DELETE);
		}
		updateResources(resources, (long) 0);
	}

	/**
	 * Returns the note's resource rows, newest _id first, with each model's note id set from the
	 * argument rather than read from the row.
	 */
	public ArrayList<NPResourceModel> getResources(Long mID) {

		ArrayList<NPResourceModel> resources = new ArrayList<NPResourceModel>();
		mSQLiteDatabase = mDatabaseHelper.getWriteDatabase();
		Cursor cursor = mSQLiteDatabase.query(true, "resources", new String[] { "_id", "guid", "title", "uri", "synctime", "type", "length", "size", "syncenabled", "calid", "eventid" }, "mid ="
				+ mID, null, null, null, "_id DESC", null);

		int i_id = cursor.getColumnIndex("_id");
		int iguid = cursor.getColumnIndex("guid");
		int ititle = cursor.getColumnIndex("title");
		int iuri = cursor.getColumnIndex("uri");
		int isynctime = cursor.getColumnIndex("synctime");
		int itype = cursor.getColumnIndex("type");
		int ilength = cursor.getColumnIndex("length");
		int isize = cursor.getColumnIndex("size");
		int ienabled = cursor.getColumnIndex("syncenabled");
		int icalid = cursor.getColumnIndex("calid");
		int ieventid = cursor.getColumnIndex("eventid");

		if (cursor != null && cursor.moveToFirst()) {
			do {
				NPResourceModel res = new NPResourceModel();
				res.setPrimaryKey(cursor.getInt(i_id));
				res.setEvernoteGUID(cursor.getString(iguid));
				res.setTitle(cursor.getString(ititle));
				res.setUri(cursor.getString(iuri));
				res.setSyncTime(cursor.getLong(isynctime));
				res.setType(cursor.getInt(itype));
				res.setLength(cursor.getString(ilength));
				res.setSize(cursor.getInt(isize));
				res.setSyncEnabled(cursor.getInt(ienabled));
				res.setCalID(cursor.getInt(icalid));
				res.setEventID(cursor.getLong(ieventid));
				res.setNoteID(mID);

				resources.add(res);
			} while (cursor.moveToNext());
		}
		cursor.close();

		mSQLiteDatabase.close();

		return resources;
	}

    /**
     * Inserts a group row holding only its name; no _id is supplied.
     */
    public void createGroup(String name) {
        mSQLiteDatabase= mDatabaseHelper.getWriteDatabase();
        ContentValues cv5 = new ContentValues();
        cv5.put("grpname", name);
        mSQLiteDatabase.insert("grpstable", "grpname", cv5);
        mSQLiteDatabase.close();
    }
    
    /**
     * Renames the group; _id is written with its own value, so the key stays the same.
     */
    public void updateGroup(int id, String name) {
        mSQLiteDatabase= mDatabaseHelper.getWriteDatabase();
        ContentValues cv5 = new ContentValues();
        cv5.put("grpname", name);
        cv5.put("_id", id);
        mSQLiteDatabase.update("grpstable", cv5, "_id ="+id, null);
        mSQLiteDatabase.close();
    }
    
    /**
     * Returns the group's name, or an empty string when no row has that id; if several rows
     * matched, the last one read would be returned.
     */
    public String getGroupName(int id) {
        ArrayList<NPResourceModel> resources = new ArrayList<NPResourceModel>();
        mSQLiteDatabase= mDatabaseHelper.getWriteDatabase();
        Cursor cursor = mSQLiteDatabase.query(true, "grpstable", new String[] { "grpname" }, "_id ="+id, null, null, null, null, null);
        int iname = cursor.getColumnIndex("grpname");
        String result = "";
        if(cursor != null && cursor.moveToFirst())
        {
            do {
               result = cursor.getString(iname);
            }while(cursor.moveToNext());
        }
        cursor.close();
        mSQLiteDatabase.close();
        return result;
    }

    /**
     * Deletes the group row first, then moves each note still tagged with its id to DEFAULT_GROUP;
     * the delete does not touch the notes' grp values, which is why the lookup below still finds
     * them.
     */
    public void deleteGroup(int id) {
        mSQLiteDatabase=mDatabaseHelper.getWriteDatabase();
        mSQLiteDatabase.delete("grpstable", "_id = "+id, null);
        mSQLiteDatabase.close();
        // getListByGroup also reads each note's text through getText, although only the ids are
        // needed here.
        ArrayList<NPNoteModel> notes = getListByGroup(id);
        Iterator<NPNoteModel> it = notes.iterator();
        while(it.hasNext()) {
            NPNoteModel note = it.next();
            removeGroup(note.getmid());
        }
    }

    // create hashmap of group ids mapped to group names
    public HashMap listGroupsHash() {
        // Maps each stored group id to its name, then sets DEFAULT_GROUP to an empty name after
        // the loop, so it replaces any stored name for that id. Keys are boxed Integer ids.
        HashMap hm= new HashMap();
        ArrayList<NPGroupModel> groups = listGroups();
        Iterator<NPGroupModel> it = groups.iterator();
        while(it.hasNext()) {
            NPGroupModel gm = it.next();
            hm.put(gm.getID(), gm.getName());
        }
        hm.put(DEFAULT_GROUP, ""); // adding in No group
        return hm;
    }

    // Holds a hash map of group ids to group names and a string array of group names.
    public class HashString {
    	/**
    	 * Neither field is set until listGroupsHash(groups, ...) fills it, so a fresh instance
    	 * returns null from both getters.
    	 */
    	private HashMap mHash;
    	private String[] mString;
    	
		public HashMap getHash() {
			return mHash;
		}
		public void setHash(HashMap mHash) {
			this.mHash = mHash;
		}
		public String[] getString() {
			return mString;
		}
		public void setString(String[] mString) {
			this.mString = mString;
		}
    }
    
    /**
     * Builds the map and the name array in one pass in the list's order, naming DEFAULT_GROUP
     * "None". For groups [(3, Work), (1, Misc)] the array is {Work, None} and the map {3=Work,
     * 1=None}.
     */
    public HashString listGroupsHash(ArrayList<NPGroupModel> groups, String[] groupsString) {
        // variables
    	HashString result = new HashString();
    	HashMap hm= new HashMap();
    	// Sized to the list, so every slot is filled and each array index matches the group's
    	// position in the list.
    	String[] ss = new String[groups.size()];

        // inner iterator
        int count = 0;
        Iterator<NPGroupModel> it = groups.iterator();
        while(it.hasNext()) {
            NPGroupModel gm = it.next();
            String name = gm.getName();
            // change case of default - special value - to user value 1=None
            if (gm.getID() == DEFAULT_GROUP) name = "None";
            hm.put(gm.getID(), name);
            ss[count] = name;
            count++;
        }

        // set objects hash and string
        result.setHash(hm);
        result.setString(ss);
        
        return result;

    }

    /**
     * Reads every group, newest _id first, and attaches each group's note count.
     */
    public ArrayList<NPGroupModel> listGroups() {
        
        ArrayList<NPGroupModel> groups = new ArrayList<NPGroupModel>();
        mSQLiteDatabase= mDatabaseHelper.getWriteDatabase();
        Cursor cursor = mSQLiteDatabase.query(true, "grpstable", new String[] { "_id", "grpname" }, null, null, null, null, "_id DESC", null);
        
        int i_id = cursor.getColumnIndex("_id");
        int iname = cursor.getColumnIndex("grpname");
        
        if(cursor != null && cursor.moveToFirst())
        {
            do {
                NPGroupModel group= new NPGroupModel();
                group.setID(cursor.getInt(i_id));
                group.setName(cursor.getString(iname));
                // Counts with internal true so getGroupCount uses this method's open handle; the
                // count must run before the close below.
                group.setGroupCount(getGroupCount(group.getID(), true));
                groups.add(group);
            }while(cursor.moveToNext());
        }
        cursor.close();
        mSQLiteDatabase.close();
        return groups;
    }

    /**
     * Counts the more rows in the group. With internal false it opens and closes its own handle;
     * with internal true it uses the caller's open handle and leaves it open.
     */
    public int getGroupCount(int groupid, boolean internal) {
        if (!internal) mSQLiteDatabase= mDatabaseHelper.getWriteDatabase();
        int size=0;
        // A group with no notes yields an empty cursor and so a count of 0.
        Cursor cursormore = mSQLiteDatabase.query(true, "more", new String[] { "_id" }, "grp ="+groupid, null, null, null, null, null);
        if (cursormore != null) {
        	size = cursormore.getCount();
        }
        cursormore.close();
        if (!internal) mSQLiteDatabase.close();
        return size;
    }
	
}

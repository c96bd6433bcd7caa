/*
 * Tests importing a notes database shared to NPMain as an ACTION_SEND stream, and the upgrade of
 * older database versions when the app opens them. setUp builds the shared file from two notes and
 * then removes the device's database, so each test decides which local notes exist. After each
 * share the main looper is idled so the posted import work and its toasts finish before the
 * asserts. Results are read back through a freshly started NPNoteManager.
 */
package com.garlerix.notepadfree;

import static com.garlerix.notepadfree.SettingsJobsTest.*;
import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garlerix.notepad.model.NPNoteModel;
import com.garlerix.notepad.services.NPDatabaseHelper;
import com.garlerix.notepad.services.NPNoteManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** A notes database shared in to NPMain, and an older notes database opened. */
@RunWith(RobolectricTestRunner.class)
public class ImportJobsTest {

    /**
     * The database file holding Imported A and Imported B, used as the shared stream.
     */
    File shared;

    /** A used app (first start done) and a shared database with two notes; the device's own notes are gone. */
    @Before
    public void setUp() throws Exception {
        NPHost.setUp();
        // One launch finishes the first start, so later NPMain starts go to the note list.
        NPHost.launch();
        idle();
        NPHost.app.deleteDatabase("npdatabase");
        note("Imported A");
        note("Imported B");
        shared = new NPDatabaseHelper(NPHost.app).getDBfile();
        // shared must still exist after this, because the tests share and rename it; the device is
        // left with no notes.
        NPHost.app.deleteDatabase("npdatabase");
    }

    static NPMain share(Intent send) throws Exception {
        // The action and this MIME type are set on the given intent so NPMain takes it as a shared
        // notes database; idle lets its posted work run.
        NPMain main = NPHost.start(NPMain.class, send.setAction(Intent.ACTION_SEND).setType("NSnotePad/notePadDB"));
        idle();
        return main;
    }

    static Intent stream(File f) {
        return new Intent().putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
    }

    static ArrayList<String> titles() {
        // A new manager reads the database as stored, apart from any screen's state.
        NPNoteManager m = new NPNoteManager();
        m.doStart(NPHost.app);
        ArrayList<String> t = new ArrayList<String>();
        for (NPNoteModel n : m.getList()) t.add(n.getTitle());
        return t;
    }

    @Test
    public void importAsksFirstThenListsTheImportedNotes() throws Exception {
        // With a local note present, the import asks before replacing it.
        note("Local");
        NPMain main = share(stream(shared));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(main.getString(R.string.STR_Import_Successful), ShadowToast.getTextOfLatestToast());
        NoteListActivity list = NPHost.follow(main);
        idle();
        ListAdapter notes = ((ListView) list.findViewById(R.id.listview_list)).getAdapter();
        // The local note is gone: only the two imported notes remain, with Imported B first.
        assertEquals(2, notes.getCount());
        assertEquals("Imported B", ((NPNoteModel) notes.getItem(0)).getTitle());
    }

    @Test
    public void importChecksTheFileAndTheAnswer() throws Exception {
        NPMain main = share(stream(shared));
        // With no local notes, the import runs without asking.
        assertEquals(main.getString(R.string.STR_Import_Successful), ShadowToast.getTextOfLatestToast());
        assertEquals(2, titles().size());

        note("Local");
        share(stream(shared));
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(main.getString(R.string.STR_Transfer_Cancelled), ShadowToast.getTextOfLatestToast());
        // Cancelling keeps both imported notes and the new local one.
        assertEquals(3, titles().size());

        File other = new File(shared.getParentFile(), "notes.db");
        assertTrue(shared.renameTo(other));
        // The same data under another file name is refused with an error toast.
        share(stream(other));
        assertEquals("Error: 4", ShadowToast.getTextOfLatestToast());
        // A share with text and no stream gets a different error and imports nothing.
        share(new Intent().putExtra(Intent.EXTRA_TEXT, "no file"));
        assertEquals("Error: 3", ShadowToast.getTextOfLatestToast());
        assertEquals(3, titles().size());
    }

    @Test
    public void olderDatabaseIsUpgradedWithItsNotes() throws Exception {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(NPHost.app.getDatabasePath("npdatabase"), null);
        // Builds the version-1 layout: a full-text table named main whose notes have the date
        // split into fields and no group.
        db.execSQL("CREATE VIRTUAL TABLE main USING fts3 (priority NUMERIC,_id INTEGER PRIMARY KEY,day NUMERIC,month NUMERIC,year NUMERIC,hours NUMERIC,minutes NUMERIC,notes TEXT)");
        for (int i = 1; i <= 2; i++) {
            ContentValues v = new ContentValues();
            v.put("_id", i); v.put("day", 5); v.put("month", 2); v.put("year", 2012);
            v.put("notes", "Old note " + i + "\nsecond line");
            db.insert("main", null, v);
        }
        // Version 1 makes the helper run its upgrades when the app next opens the database.
        db.setVersion(1);
        db.close();

        NoteListActivity list = NPHost.launch();
        idle();
        ListAdapter notes = ((ListView) list.findViewById(R.id.listview_list)).getAdapter();
        assertEquals(2, notes.getCount());
        NPNoteManager m = new NPNoteManager();
        m.doStart(NPHost.app);
        NPNoteModel old = m.getText(1);
        // The upgrade takes the title from the first line of the old text.
        assertEquals("Old note 1", old.getTitle());
        assertEquals(NPNoteManager.DEFAULT_GROUP, old.getGroup());
        // Group 1 exists after the upgrade and carries the localised default name.
        assertEquals(NPHost.app.getString(R.string.STR_Default), m.getGroupName(1));
    }

    @Test
    public void upgradeFromVersion11OnlyPutsTheNotesInTheDefaultGroup() throws Exception {
        long id = note("Grouped");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(NPHost.app.getDatabasePath("npdatabase").getPath(), null, 0);
        // Empties the groups table and clears every note's grp, so the version-11 upgrade has to
        // rebuild both.
        db.execSQL("DELETE FROM grpstable");
        db.execSQL("UPDATE more SET grp = NULL");
        db.setVersion(11);
        db.close();

        NPNoteManager m = new NPNoteManager();
        m.doStart(NPHost.app);
        // Upgrading from 11 puts the note in the default group and creates only that one group,
        // keeping the note's text.
        assertEquals(NPNoteManager.DEFAULT_GROUP, m.getNoteGroup(id));
        assertEquals(1, m.listGroups().size());
        assertEquals("Grouped", m.getText(id).getTitle());
    }
}

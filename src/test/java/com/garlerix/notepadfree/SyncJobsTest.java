package com.garlerix.notepadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;

import com.evernote.client.oauth.android.EvernoteSession;
import com.evernote.edam.notestore.NoteFilter;
import com.evernote.edam.notestore.NoteMetadata;
import com.evernote.edam.notestore.NoteStore;
import com.evernote.edam.notestore.NotesMetadataResultSpec;
import com.evernote.edam.type.Note;
import com.garlerix.android.notepadshared.sync.EvernoteManager;
import com.garlerix.android.notepadshared.sync.SyncService;
import com.garlerix.notepad.activity.NPSettingsActivity;
import com.garlerix.notepad.licence.NPNokiaIAB;
import com.garlerix.notepad.model.NPNoteModel;
import com.garlerix.notepad.model.NPNotebookModel;
import com.garlerix.notepad.services.NPNoteManager;
import com.nokia.payment.iap.aidl.NokiaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Evernote sync: the provider and notebooks in settings, and sync from the list menu. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

    @Before
    public void setUp() throws Exception {
        NPHost.setUp();
        // AsyncTask background work now runs at once on the calling thread, so a sync started by a
        // menu click has finished its store and database work before idle() runs the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each test starts with a connected wifi network; syncMenuTellsWhySyncCannotRun shows the
        // menu refusing with a data-off toast when there is none.
        network(true);
    }

    @Test
    public void syncProviderSignsInAndOutWithSummaries() throws Exception {
        NPSettingsActivity settings = settings();
        Preference provider = settings.findPreference("SyncProviderNew");
        assertEquals(str(R.string.STR_Sync_is_Off_Click_to_Activate), provider.getSummary());
        // Value "1" is the Evernote provider: choosing it signs the stub session in, so
        // isEvernoteLoggedIn turns true and the notebooks entry asks for a notebook.
        choose(settings, "1");
        assertTrue(new EvernoteManager(NPHost.app).isEvernoteLoggedIn());
        assertEquals(str(R.string.STR_Evernote_Sync_is_On), provider.getSummary());
        assertEquals(str(R.string.STR_Click_to_Select_A_Notebook), settings.findPreference("notebooks").getSummary());
        // The network is dropped before "0" is chosen, so the off summary names the missing data
        // connection while the notebooks entry just reads as off.
        network(false);
        choose(settings, "0");
        assertFalse(new EvernoteManager(NPHost.app).isEvernoteLoggedIn());
        assertEquals(str(R.string.STR_Sync_is_Off_No_Data_Connection), provider.getSummary());
        assertEquals(str(R.string.STR_Sync_is_Off), settings.findPreference("notebooks").getSummary());
    }

    @Test
    public void notebooksDialogCreatesSelectsAndSavesTheDefault() throws Exception {
        NPSettingsActivity settings = settings();
        choose(settings, "1");
        Preference notebooks = settings.findPreference("notebooks");
        notebooks.performClick(settings.getPreferenceScreen());
        // Lets the work the click posted run, so the notebooks dialog is showing.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The create button adds a notebook named notePad; it is searched for by name below
        // because notebooks from other tests stay in the shared store.
        dialog.findViewById(R.id.ll_create_button).performClick();
        idle();
        ListView list = dialog.findViewById(R.id.lv_notebooks);
        int at = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) if ("notePad".equals(list.getAdapter().getItem(i))) at = i;
        assertTrue(at >= 0);
        View save = dialog.findViewById(R.id.b_canceln);
        // The save button (b_canceln) stays hidden until a notebook row is picked.
        assertEquals(View.GONE, save.getVisibility());
        // Picking the row, with position and id both set to its index, makes save usable; save
        // stores it as the default and closes the dialog.
        list.performItemClick(null, at, at);
        save.performClick();
        assertFalse(dialog.isShowing());
        NPNotebookModel nb = notes().hasENDefaultNotebook();
        assertEquals("notePad", nb.getName());
        // A GUID longer than five characters shows the notebook came back from the store, which
        // gives each notebook a random UUID.
        assertTrue(nb.getEvernoteGuid().length() > 5);
        assertEquals(str(R.string.STR_Using_) + " notePad", notebooks.getSummary());
    }

    @Test
    public void syncFromTheListMenuSendsNewNotesImportsRemoteOnesAndRefreshes() throws Exception {
        String nb = syncOn();
        note(11, "Local one");
        for (String title : new String[] {"Remote one", "Remote two", "Remote three"}) {
            remoteNote(nb, title);
        }
        // Sets the host up again with a store that reports the product bought, so this sync runs
        // licensed and imports remote notes; the local note made above is still found afterwards.
        NPHost.setUp(new PaidStore());
        Activity list = list();
        shadowOf(list).clickMenuItem(R.id.menuitem_sync);
        // Right after the click, the create item's action view is the progress spinner; once the
        // main looper has run, it is gone and a success toast shows.
        View spinner = shadowOf(list).getOptionsMenu().findItem(R.id.menuitem_create).getActionView();
        assertNotNull(spinner.findViewById(R.id.progressBar_comp));
        idle();
        assertNull(shadowOf(list).getOptionsMenu().findItem(R.id.menuitem_create).getActionView());
        assertEquals(str(R.string.STR_Success), ShadowToast.getTextOfLatestToast());
        // The local note was sent: its stored Evernote GUID is the one the store gave the remote
        // note with the same title.
        assertEquals(local().get("Local one").getEvernoteGUID(), remote(nb).get("Local one").getGuid());
        List<String> shown = new ArrayList<String>();
        ListView rows = list.findViewById(R.id.listview_list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) shown.add(((NPNoteModel) rows.getAdapter().getItem(i)).getTitle());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Remote one", "Remote two", "Remote three", "Local one")));
    }

    @Test
    public void remoteNotesPastTheFirstHundredAreImported() throws Exception {
        String nb = syncOn();
        // 101 remote notes are one more than a page of 100, so all of them arrive locally only if
        // the sync also asks for the notes past the first page.
        for (int i = 0; i < 101; i++) remoteNote(nb, "Remote " + i);
        NPHost.setUp(new PaidStore());
        sync();
        assertEquals(101, local().size());
    }

    @Test
    public void newerSideWinsByUpdateTime() throws Exception {
        String nb = syncOn();
        note(21, "Kept");
        note(22, "Local old");
        note(23, "Remote old");
        sync();
        Map<String, Note> before = remote(nb);
        // The store stamps updates with System.currentTimeMillis, so the short sleep makes the
        // edits below strictly newer than the times from the first sync.
        Thread.sleep(5);
        NPNoteModel changed = local().get("Local old");
        changed.setNotes("Local new");
        changed.setTitle("Local new");
        notes().setText(changed);
        // This is a copy from the earlier read; updateNote writes its new title and content to the
        // store and stamps a new update time.
        Note theirs = before.get("Remote old");
        theirs.setTitle("Remote new");
        theirs.setContent("Remote new");
        store().updateNote(token(), theirs);
        // Kept is untouched on both sides, so the second sync must leave its local sync time and
        // its remote update time as they were.
        long keptTime = local().get("Kept").getSynctime();
        sync();
        Map<String, Note> after = remote(nb);
        assertEquals("Local new", after.get("Local new").getContent());
        // The local edit reached the same remote note (same GUID) rather than creating a new one.
        assertEquals(before.get("Local old").getGuid(), after.get("Local new").getGuid());
        assertEquals("Remote new", local().get("Remote new").getNotes());
        assertEquals(keptTime, local().get("Kept").getSynctime());
        assertEquals(before.get("Kept").getUpdated(), after.get("Kept").getUpdated());
    }

    @Test
    public void aNoteTheServiceRefusesIsNotImportedAgain() throws Exception {
        syncOn();
        note(41, "Short");
        NPHost.setUp(new PaidStore());
        sync();
        // 300 characters is more than the 255 the store accepts in a note title; the check below
        // is that the sync list still holds one note, with no second copy imported back.
        char[] longLine = new char[300];
        Arrays.fill(longLine, 'x');
        NPNoteModel changed = local().get("Short");
        changed.setNotes(new String(longLine));
        notes().setText(changed);
        sync();
        assertEquals(1, notes().getSyncList(SyncService.EVERNOTE_SYNC).getNotesList().size());
    }

    @Test
    public void aNoteOfOnlyLineBreaksIsSentUnderTheFixedTitle() throws Exception {
        String nb = syncOn();
        // The text is only line breaks; the remote copy is expected under the title "notePad
        // Note".
        note(42, "<br><br>");
        sync();
        assertTrue(remote(nb).containsKey("notePad Note"));
    }

    @Test
    public void deletionsTravelBothWaysThroughTheTrash() throws Exception {
        String nb = syncOn();
        note(31, "Delete here");
        note(32, "Delete there");
        sync();
        // Deleting a synced note puts it in the trash; a remote deletion only marks the store's
        // note inactive, so remote() no longer lists it.
        notes().deleteEntry(31);
        store().deleteNote(token(), remote(nb).get("Delete there").getGuid());
        assertTrue(notes().hasNotesInTrash());
        // One sync carries deletions both ways: the trashed local note is deleted in the store and
        // the trash is emptied, and the note deleted remotely leaves the local list.
        sync();
        assertFalse(remote(nb).containsKey("Delete here"));
        assertFalse(notes().hasNotesInTrash());
        assertFalse(local().containsKey("Delete there"));
        // A note that was never sent is removed outright when deleted, leaving the trash empty.
        note(34, "Not yet sent");
        notes().deleteEntry(34);
        assertFalse(notes().hasNotesInTrash());
    }

    @Test
    public void unlicensedSyncImportsNoRemoteNotes() throws Exception {
        String nb = syncOn();
        remoteNote(nb, "Only remote");
        sync();
        // With the default host (no PaidStore), sync ends in partial success and imports nothing.
        assertEquals(str(R.string.STR_Partial_Success), ShadowToast.getTextOfLatestToast());
        assertFalse(local().containsKey("Only remote"));
    }

    @Test
    public void syncMenuTellsWhySyncCannotRun() throws Exception {
        Activity list = list();
        shadowOf(list).clickMenuItem(R.id.menuitem_sync);
        // While the provider is off, the menu only shows a toast and the create item gets no
        // spinner.
        assertEquals(str(R.string.STR_Sync_is_Off), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getOptionsMenu().findItem(R.id.menuitem_create).getActionView());
        // The provider is turned on without signing in or picking a notebook; the missing network
        // is reported first.
        new SyncService(NPHost.app).setSyncProvider(SyncService.EVERNOTE_SYNC);
        network(false);
        shadowOf(list).clickMenuItem(R.id.menuitem_sync);
        assertEquals(str(R.string.STR_Data_is_Off), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getOptionsMenu().findItem(R.id.menuitem_create).getActionView());
        network(true);
        shadowOf(list).clickMenuItem(R.id.menuitem_sync);
        idle();
        // With a network, the sync starts but stops at the missing default notebook.
        assertEquals(str(R.string.STR_No_Notebook_Selected), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getOptionsMenu().findItem(R.id.menuitem_create).getActionView());
    }

    /** Reports the product bought. */
    static class PaidStore extends NokiaStoreStandIn {
        @Override
        public ArrayList<String> getBoughtProducts() {
            // Any lookup of bought products through this store sees NPNokiaIAB.PRODUCT_ID.
            return new ArrayList<String>(Collections.singletonList(NPNokiaIAB.PRODUCT_ID));
        }
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next 100 ms of Robolectric's clock; posted
        // sync results, toasts and dialogs settle here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String str(int id) {
        return NPHost.app.getString(id);
    }

    private static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) NPHost.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // newInstance takes no type name, so "WIFI" is set on the field through reflection.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // A null active network reads as no data connection.
        shadowOf(cm).setActiveNetworkInfo(on ? wifi : null);
    }

    private static Activity list() throws Exception {
        NPHost.launch();
        Activity list = NPHost.launch();
        idle();
        return list;
    }

    private static NPSettingsActivity settings() throws Exception {
        Activity list = list();
        shadowOf(list).clickMenuItem(R.id.menuitem_settings);
        // Follows the settings menu item to the settings activity it started.
        NPSettingsActivity settings = NPHost.follow(list);
        idle();
        return settings;
    }

    /** Picks a value of the sync provider list, as its dialog does when it closes. */
    private static void choose(NPSettingsActivity settings, String value) {
        ListPreference provider = (ListPreference) settings.findPreference("SyncProviderNew");
        // Calls the change listener directly and keeps the value only if the listener accepts it,
        // as the list dialog would; the assertion below fails if the listener refused.
        if (provider.getOnPreferenceChangeListener().onPreferenceChange(provider, value)) provider.setValue(value);
        idle();
        assertEquals(value, provider.getValue());
    }

    private static NPNoteManager notes() {
        // A fresh manager is made and started on the app for each call, so each helper reads what
        // was last stored.
        NPNoteManager m = new NPNoteManager();
        m.doStart(NPHost.app);
        return m;
    }

    private static void note(long mid, String text) {
        NPNoteModel n = new NPNoteModel();
        n.setmid(mid);
        n.setNotes(text);
        n.setTitle(text);
        n.setGroup(NPNoteManager.DEFAULT_GROUP);
        notes().setText(n);
    }

    private static Map<String, NPNoteModel> local() {
        Map<String, NPNoteModel> map = new HashMap<String, NPNoteModel>();
        // Keyed by title, so tests give each note a distinct title; a repeated title would keep
        // only the last note.
        for (NPNoteModel n : notes().getSyncList(SyncService.EVERNOTE_SYNC).getNotesList()) map.put(n.getTitle(), n);
        return map;
    }

    /** Sync on and signed in, with a new notebook of its own as the default; gives its GUID. */
    private static String syncOn() {
        SyncService sync = new SyncService(NPHost.app);
        sync.setSyncProvider(SyncService.EVERNOTE_SYNC);
        sync.startSyncService();
        // The name is new on each call because the store keeps notebooks for the whole process and
        // refuses a name already used, ignoring case.
        String name = "nb" + System.nanoTime();
        EvernoteManager manager = new EvernoteManager(NPHost.app);
        manager.createNoteBook(name);
        for (NPNotebookModel nb : manager.getListOfNoteBooks()) {
            if (nb.getName().equals(name)) {
                notes().setENDefaultNotebook(nb);
                return nb.getEvernoteGuid();
            }
        }
        // Null only if the new notebook is missing from the manager's list.
        return null;
    }

    /** Syncs from the menu of a newly launched list. */
    private static void sync() throws Exception {
        shadowOf(list()).clickMenuItem(R.id.menuitem_sync);
        idle();
    }

    private static String token() {
        // Reads the token the stub session stored at sign-in; before sign-in it is null, which the
        // store rejects with INVALID_AUTH.
        return EvernoteSession.init(NPHost.app, null, null, null, null).getAuthToken();
    }

    private static NoteStore.Client store() throws Exception {
        // Each call makes a new client, but all clients share the store's static notebooks and
        // notes.
        return EvernoteSession.init(NPHost.app, null, null, null, null).createNoteStore();
    }

    /** Puts a note in a notebook of the store, its title also its content. */
    private static void remoteNote(String notebook, String title) throws Exception {
        Note remote = new Note();
        remote.setNotebookGuid(notebook);
        remote.setTitle(title);
        remote.setContent(title);
        store().createNote(token(), remote);
    }

    /** The active notes of a notebook in the store, by title, with content. */
    private static Map<String, Note> remote(String notebook) throws Exception {
        NoteFilter filter = new NoteFilter();
        filter.setNotebookGuid(notebook);
        Map<String, Note> map = new HashMap<String, Note>();
        // Reads only the first 100 notes from offset 0; tests call this only on notebooks holding
        // fewer notes than that.
        for (NoteMetadata m : store().findNotesMetadata(token(), filter, 0, 100, new NotesMetadataResultSpec()).getNotes()) {
            Note n = store().getNote(token(), m.getGuid(), true, false, false, false);
            map.put(n.getTitle(), n);
        }
        return map;
    }
}

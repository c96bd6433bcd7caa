/*
 * Drives the groups screen reached through the note list's drawer, using NoteListJobsTest's static
 * helpers to seed groups and notes, check rows and run action-mode items. open() must come after
 * the seeding, because the screens read the database when built. The list's controller is kept so
 * the list can be paused as groups opens and restarted later. Default is group 1, the first group
 * created here is group 2, and the created groups are listed above Default.
 */
package com.garlerix.notepadfree;

import static com.garlerix.notepadfree.NoteListJobsTest.act;
import static com.garlerix.notepadfree.NoteListJobsTest.drawer;
import static com.garlerix.notepadfree.NoteListJobsTest.note;
import static com.garlerix.notepadfree.NoteListJobsTest.notes;
import static com.garlerix.notepadfree.NoteListJobsTest.row;
import static com.garlerix.notepadfree.NoteListJobsTest.select;
import static com.garlerix.notepadfree.NoteListJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ActionMode;
import android.widget.EditText;
import android.widget.ListView;

import com.garlerix.groups.NPGroupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The groups screen's jobs, reached from the note list's drawer ("Edit groups"). */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

    /**
     * Kept so drawerAndListShowChangesOnReturn can restart and resume the same list instance after
     * the groups screen finishes.
     */
    private ActivityController<NoteListActivity> list;
    private NPGroupActivity groups;
    private ListView lv;

    @Before
    public void setUp() throws Exception {
        // Reuses NoteListJobsTest's setup so the helpers imported from it work on the same fresh
        // state.
        new NoteListJobsTest().setUp();
    }

    /** Launches to the note list, keeping its controller, and opens the groups screen. */
    private void open() throws Exception {
        // The first launch only gets past the first-start screen; the next start of NPMain then
        // opens the note list.
        NPHost.launch();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Intent next = shadowOf(NPHost.start(NPMain.class, main)).getNextStartedActivity();
        // Building the list through its own controller, rather than NPHost.follow, keeps the
        // controller for later lifecycle calls.
        list = Robolectric.buildActivity(NoteListActivity.class, next).setup();
        ListView dl = (ListView) list.get().findViewById(R.id.left_drawer);
        // The drawer's last row is Edit Groups, as the list of names in
        // drawerAndListShowChangesOnReturn shows.
        drawer(list.get(), dl.getAdapter().getCount() - 1);
        // Moves the list to the background as the groups screen covers it, so a later restart runs
        // its return path.
        list.pause().stop();
        groups = NPHost.follow(list.get());
        lv = (ListView) groups.findViewById(R.id.lv_groups);
    }

    private String name(int pos) {
        return text(row(lv, pos), R.id.tv_groupname);
    }

    private String count(int pos) {
        return text(row(lv, pos), R.id.tv_groupcount);
    }

    @Test
    public void groupsScreenListsGroupsWithCounts() throws Exception {
        notes.createGroup("Work");
        note(0, "a", "a", 2);
        note(1, "b", "b", 2);
        open();
        // Two rows: Work is listed above Default.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Work", name(0));
        assertEquals("2", count(0));
        assertEquals("Default", name(1));
        // Default holds one note besides the two placed in group 2, Work.
        assertEquals("1", count(1));
    }

    @Test
    public void createGroupFromNameFieldIgnoringEmptyName() throws Exception {
        open();
        EditText field = (EditText) groups.findViewById(R.id.et_newgroup);
        // With the field empty the button adds nothing, so Default stays the only row.
        groups.findViewById(R.id.ib_newgroup).performClick();
        assertEquals(1, lv.getAdapter().getCount());
        field.setText("Home");
        groups.findViewById(R.id.ib_newgroup).performClick();
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Home", name(0));
        assertEquals("0", count(0));
        // A successful add clears the field for the next name.
        assertEquals("", field.getText().toString());
    }

    @Test
    public void renameOneGroupFromPrefilledDialog() throws Exception {
        notes.createGroup("Work");
        open();
        // With two rows checked rename is hidden; unchecking one shows it again, since rename acts
        // on a single group.
        ActionMode mode = select(lv, 0, 1);
        assertFalse(mode.getMenu().findItem(R.id.item_rename).isVisible());
        lv.setItemChecked(1, false);
        assertTrue(mode.getMenu().findItem(R.id.item_rename).isVisible());
        act(lv, R.id.item_rename);
        Dialog d = ShadowDialog.getLatestDialog();
        EditText field = (EditText) d.findViewById(R.id.et_renamegroup);
        assertEquals("Work", field.getText().toString());
        field.setText("Office");
        // The dialog's b_picture button confirms: it closes the dialog and writes the new name to
        // both the list row and group 2 in the database.
        d.findViewById(R.id.b_picture).performClick();
        assertFalse(d.isShowing());
        assertEquals("Office", name(0));
        assertEquals("Office", notes.getGroupName(2));
    }

    @Test
    public void deleteGroupsAfterConfirmation() throws Exception {
        notes.createGroup("Work");
        notes.createGroup("Home");
        open();
        select(lv, 0);
        act(lv, R.id.item_delete);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete This Group?", shadowOf(d).getMessage().toString());
        // Cancelling keeps all three groups.
        NoteListJobsTest.click(d, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, lv.getAdapter().getCount());

        select(lv, 0, 1);
        act(lv, R.id.item_delete);
        d = ShadowAlertDialog.getLatestAlertDialog();
        // With more than one row checked, the message gives the count of selected groups.
        assertEquals("Delete 2 Groups?", shadowOf(d).getMessage().toString());
        NoteListJobsTest.click(d, DialogInterface.BUTTON_POSITIVE);
        // Rows 0 and 1 were the two created groups, so only Default remains.
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Default", name(0));
    }

    @Test
    public void defaultGroupIsKeptAndDeletedGroupsNotesMoveToIt() throws Exception {
        notes.createGroup("Work");
        long a = note(0, "a", "a", 2);
        open();
        // Both rows, Work and Default, are selected, yet only Work is removed.
        select(lv, 0, 1);
        act(lv, R.id.item_delete);
        NoteListJobsTest.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Default", name(0));
        // Note a moves from group 2 to group 1, Default, which now counts it along with the note
        // it already had.
        assertEquals(1, notes.getNoteGroup(a));
        assertEquals("2", count(0));

        select(lv, 0);
        act(lv, R.id.item_rename);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_renamegroup)).setText("Mine");
        d.findViewById(R.id.b_picture).performClick();
        // Renaming Default through the dialog leaves its stored name unchanged.
        assertEquals("Default", notes.getGroupName(1));
    }

    @Test
    public void drawerAndListShowChangesOnReturn() throws Exception {
        notes.createGroup("Work");
        long a = note(0, "a", "a", 2);
        open();
        // The groups screen deletes Work and adds Home.
        select(lv, 0);
        act(lv, R.id.item_delete);
        NoteListJobsTest.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        ((EditText) groups.findViewById(R.id.et_newgroup)).setText("Home");
        groups.findViewById(R.id.ib_newgroup).performClick();
        // Finishing the groups screen and restarting the same list controller replays the return
        // to the list.
        groups.finish();
        list.restart().resume();

        ListView dl = (ListView) list.get().findViewById(R.id.left_drawer);
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < dl.getAdapter().getCount(); i++) names.add(text(row(dl, i), R.id.tv_groupname));
        assertEquals("[All Notes, Home, Default, Edit Groups]", names.toString());
        // Row 2 is Default, now counting Work's moved note and its own.
        assertEquals("2", text(row(dl, 2), R.id.tv_groupcount));
        drawer(list.get(), 2);
        // Picking Default in the drawer filters the list to its two notes.
        assertEquals(2, NoteListJobsTest.notesView(list.get()).getAdapter().getCount());
    }
}

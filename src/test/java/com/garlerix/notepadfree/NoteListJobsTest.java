/*
 * Drives the note list screen under Robolectric against the app's real note store and preferences.
 * setUp resets the host and opens a fresh note manager, and helpers store dated notes, launch the
 * list and read rows through the adapter. Other helpers check rows to start the contextual action
 * mode, pick its items, and click drawer rows or dialog buttons. Each test then asserts what the
 * list, drawer, editor pane, dialogs, started activities or stored notes show. Note ids are built
 * from base so the tests' notes list above the welcome note that the first launch stores. Helpers
 * that post work call idle() to drain the main looper before anything is read.
 */
package com.garlerix.notepadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlerix.groups.NPGroupActivity;
import com.garlerix.notepad.activity.NPFeedbackActivity;
import com.garlerix.notepad.activity.NPSettingsActivity;
import com.garlerix.notepad.helpers.NPMonthConverter;
import com.garlerix.notepad.helpers.NPListAdapterFrag;
import com.garlerix.notepad.licence.NPNokiaIAB;
import com.garlerix.notepad.model.NPNoteModel;
import com.garlerix.notepad.services.NPNoteManager;
import com.garlerix.notepad.services.NPPreferenceService;
import com.nokia.payment.iap.aidl.NokiaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

/** The note list screen's jobs, from the app's start, in phone and tablet mode. */
@RunWith(RobolectricTestRunner.class)
public class NoteListJobsTest {

    /**
     * Shared by the static helpers. setUp replaces both fields before every test, so each test
     * writes through a manager and preference service bound to the freshly set-up app.
     */
    static NPNoteManager notes;
    static NPPreferenceService prefs;
    /** Note ids above the welcome note's (the time of the first launch), so tests' notes list first. */
    static long base;

    @Before
    public void setUp() throws Exception {
        // Runs first so that the manager and preferences built next bind to the new app context
        // rather than the previous test's.
        NPHost.setUp();
        notes = new NPNoteManager();
        notes.doStart(NPHost.app);
        prefs = new NPPreferenceService(NPHost.app);
        // 100000000 ms is about 27.8 hours, so base+k lies above any id taken from the clock
        // during the test. The tablet test relies on this when it checks that a note made from the
        // menu has an id below base.
        base = System.currentTimeMillis() + 100000000L;
    }

    /** Launches the app past the first-run feedback screen to the note list. */
    static NoteListActivity list() throws Exception {
        Activity a = NPHost.launch();
        // When the first launch lands on another screen, the second launch reaches the list. A
        // result that is still not the list fails the cast.
        return (NoteListActivity) (a instanceof NoteListActivity ? a : NPHost.launch());
    }

    /** Stores note base+k dated two days ago. */
    static long note(long k, String title, String text, int group) {
        long id = base + k;
        // Dating the note two days back gives the relative date text "2 days ago" that the first
        // test expects. Calendar's zero-based month is stored unchanged.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -2);
        NPNoteModel n = new NPNoteModel();
        n.setmid(id);
        n.setTitle(title);
        n.setNotes(text);
        n.setYear(c.get(Calendar.YEAR));
        n.setMonth(c.get(Calendar.MONTH));
        n.setDay(c.get(Calendar.DAY_OF_MONTH));
        n.setGroup(group);
        // Writes the note into the store that the list reads when it launches.
        notes.setText(n);
        return id;
    }

    static ListView notesView(Activity a) {
        return (ListView) a.findViewById(R.id.listview_list);
    }

    static View row(ListView lv, int pos) {
        // A null convertView makes the adapter build a fresh row on each call, so rows can be read
        // without laying out the ListView. Changes made to a row returned earlier are not seen by
        // later calls.
        return lv.getAdapter().getView(pos, null, lv);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static NPNoteModel item(ListView lv, int pos) {
        return (NPNoteModel) lv.getAdapter().getItem(pos);
    }

    static void idle() {
        // Runs the tasks already posted to the main looper, such as dialogs and list updates
        // posted by clicks, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-press selection: checks the rows, which starts the list's action mode. */
    static ActionMode select(ListView lv, int... rows) {
        for (int r : rows) lv.setItemChecked(r, true);
        // Checking a row while the list is in modal multi-choice mode starts the action mode.
        // AbsListView keeps that mode in a private field with no getter, so reflection reads it;
        // the field is null if no mode started.
        return ReflectionHelpers.getField(lv, "mChoiceActionMode");
    }

    /** Picks an item of the contextual action bar. */
    static void act(ListView lv, int item) {
        ActionMode mode = ReflectionHelpers.getField(lv, "mChoiceActionMode");
        // performIdentifierAction hands the item to the action mode's callback, as a tap on the
        // bar would. idle then lets any dialog it opens show.
        mode.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    /** Clicks the drawer row at pos. */
    static void drawer(Activity a, int pos) {
        ListView d = (ListView) a.findViewById(R.id.left_drawer);
        // The click goes to the detached row itself, not through the ListView's item click. It
        // therefore reaches only listeners that the drawer adapter sets on its rows.
        row(d, pos).performClick();
        idle();
    }

    static NoteEditFragment editor(Activity a) {
        // Returns the editor pane of the tablet layout. The tests call this only in tablet mode.
        return (NoteEditFragment) a.getFragmentManager().findFragmentById(R.id.note_edittwo);
    }

    static String startedClass(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next
        // start. With no intent queued it returns null, and this throws.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void listShowsTitlesDatesAndHighlights() throws Exception {
        note(0, "", "plain", 1);
        note(1, "Shopping", "milk", 1);
        notes.setColor(base + 1, Color.BLUE);
        ListView lv = notesView(list());
        // The two notes above the welcome note that the first launch stores.
        assertEquals(3, lv.getAdapter().getCount());
        // Shopping (base+1) comes before the untitled note (base), and both carry the same date.
        View top = row(lv, 0);
        assertEquals("Shopping", text(top, R.id.tv_title));
        assertEquals("2 days ago", text(top, R.id.addateb));
        ImageView shape = (ImageView) top.findViewById(R.id.iv_color);
        // The array maps a shape from 1 to 4 to its drawable. A shape of 0 shows the transparent
        // drawable instead, as the highlight test checks.
        int s = notes.getText(base + 1).getHShape();
        assertEquals(new int[] {0, R.drawable.drawable_shapea, R.drawable.drawable_shapeb, R.drawable.drawable_shapec,
                R.drawable.drawable_shaped}[s], shadowOf(shape.getDrawable()).getCreatedFromResId());
        // The highlight colour tints the shape through a MULTIPLY filter.
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY), shape.getColorFilter());
        // An empty title shows as "untitled note".
        assertEquals("untitled note", text(row(lv, 1), R.id.tv_title));

        // With the relative format off, the row shows the day and then the month name. The list is
        // relaunched to pick up the preference.
        prefs.setDateFormat(false);
        lv = notesView(NPHost.launch());
        NPNoteModel n = item(lv, 0);
        assertEquals(n.getDay() + " " + new NPMonthConverter().getMonthString(NPHost.app, n.getMonth(), false),
                text(row(lv, 0), R.id.addateb));
    }

    @Test
    public void createNoteFromMenuOpensNewNoteEditor() throws Exception {
        notes.createGroup("Work");
        NoteListActivity a = list();
        // Row 1 of the drawer is Work, the one created group, so Work becomes the group being
        // viewed.
        drawer(a, 1);
        shadowOf(a).clickMenuItem(R.id.menuitem_create);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(NoteEditActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("NEW_NOTE", 0));
        // The editor stores the new note, in the group being viewed, when it pauses.
        Robolectric.buildActivity(NoteEditActivity.class, i).setup().pause();
        // Group 1 is the default, which note() uses, so group 2 is Work.
        assertEquals(2, notes.getNoteGroup(i.getLongExtra("_ID", 0)));
    }

    @Test
    public void freeLimitUpgradeDialogAndLicence() throws Exception {
        // Three notes plus the welcome note make four.
        for (int i = 0; i < 3; i++) note(i, "n" + i, "t", 1);
        NoteListActivity a = list();
        // At the limit but not at a dialog count: the interstitial path creates the note at once.
        shadowOf(a).clickMenuItem(R.id.menuitem_create);
        assertEquals(NoteEditActivity.class.getName(), startedClass(a));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);

        // Six more make ten notes with the welcome note. At this count, creating a note shows the
        // upgrade dialog instead of starting the editor.
        for (int i = 3; i < 9; i++) note(i, "n" + i, "t", 1);
        shadowOf(a).clickMenuItem(R.id.menuitem_create);
        AlertDialog up = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(up.isShowing());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        // No still creates the note.
        click(up, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(NoteEditActivity.class.getName(), startedClass(a));
        // The later clicks go to the first dialog object. Each answer is checked by the next
        // started activity: Yes opens settings, and cancelling creates the note as No does.
        shadowOf(a).clickMenuItem(R.id.menuitem_create);
        click(up, DialogInterface.BUTTON_POSITIVE);
        assertEquals(NPSettingsActivity.class.getName(), startedClass(a));
        shadowOf(a).clickMenuItem(R.id.menuitem_create);
        up.cancel();
        idle();
        assertEquals(NoteEditActivity.class.getName(), startedClass(a));
    }

    @Test
    public void licenceLiftsTheFreeLimit() throws Exception {
        // Re-runs host set-up with a store whose bought products contain the licence product id,
        // so the list reads the app as licensed.
        NPHost.setUp(new NokiaStoreStandIn() {
            @Override
            protected ArrayList<String> getBoughtProducts() {
                ArrayList<String> bought = new ArrayList<String>();
                bought.add(NPNokiaIAB.PRODUCT_ID);
                return bought;
            }
        });
        // Ten notes plus the welcome note pass the count that showed the dialog in the test above,
        // yet the editor starts at once.
        for (int i = 0; i < 10; i++) note(i, "n" + i, "t", 1);
        NoteListActivity paid = list();
        assertTrue(paid.getLicence());
        shadowOf(paid).clickMenuItem(R.id.menuitem_create);
        assertEquals(NoteEditActivity.class.getName(), startedClass(paid));
    }

    @Test
    public void openNoteStartsEditorOnPhone() throws Exception {
        long id = note(0, "Trip", "pack", 1);
        NoteListActivity a = list();
        ListView lv = notesView(a);
        // Goes through the list's item click handler with position 0 and id 0. follow builds the
        // activity that the click started.
        lv.performItemClick(row(lv, 0), 0, 0);
        Activity edit = NPHost.follow(a);
        assertEquals(NoteEditActivity.class, edit.getClass());
        NoteEditFragment f = (NoteEditFragment) edit.getFragmentManager().findFragmentById(R.id.note_edit);
        // In phone mode the clicked note opens in its own NoteEditActivity, whose fragment holds
        // that note's id.
        assertEquals(id, f.getID());
    }

    @Test
    public void tabletOpensNewNewestOrLastNoteAndPlaceholder() throws Exception {
        prefs.setTabletMode(true);
        NPHost.launch();
        // Deletes the note the first launch stored, leaving the store empty. The next launch then
        // opens with editor id 0 and a New Note row in the list.
        notes.deleteEntry(notes.getLast().getmid());
        NoteListActivity a = (NoteListActivity) NPHost.launch();
        assertEquals(0, editor(a).getID());
        assertEquals("New Note", item(notesView(a), 0).getTitle());

        long older = note(0, "Older", "o", 1);
        long newer = note(1, "Newer", "n", 1);
        a = (NoteListActivity) NPHost.launch();
        // With notes present, a tablet launch opens the newest one.
        assertEquals(newer, editor(a).getID());
        ListView lv = notesView(a);
        // Clicking row 1 loads that note into the editor pane without leaving the list.
        lv.performItemClick(row(lv, 1), 1, 0);
        idle();
        assertEquals(older, editor(a).getID());
        long now = System.currentTimeMillis();
        shadowOf(a).clickMenuItem(R.id.menuitem_create);
        idle();
        // A note made from the menu gets a clock-based id, so its id lies between the time before
        // the click and base.
        assertTrue(editor(a).getID() >= now && editor(a).getID() < base);

        // On launch, a remembered last open note wins over the newest one.
        prefs.setLastOpenNote(older);
        notes.createGroup("Empty");
        a = (NoteListActivity) NPHost.launch();
        assertEquals(older, editor(a).getID());

        // Drawer row 1 is the first created group, here Empty. The list is therefore empty and the
        // pane shows no note.
        drawer(a, 1);
        assertEquals(0, notesView(a).getAdapter().getCount());
        assertEquals(NoteEditFragment.NO_NOTE_SELECTED, editor(a).getID());
    }

    @Test
    public void searchFindsNotesAndShowsNoResult() throws Exception {
        note(0, "Pie", "apple pie", 1);
        long bread = note(1, "Bread", "banana bread", 1);
        NoteListActivity a = list();
        shadowOf(a).clickMenuItem(R.id.menuitem_search);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_search).getVisibility());
        TextView field = (TextView) a.findViewById(R.id.tv_searchentry);
        View go = a.findViewById(R.id.button_dosearch);
        ListView lv = notesView(a);

        go.performClick();
        // An empty query matches every note: the two test notes and the welcome note.
        assertEquals(3, lv.getAdapter().getCount());
        field.setText("banana");
        // "banana" is found in Bread's text, not in its title.
        go.performClick();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("Bread", item(lv, 0).getTitle());
        assertEquals(bread, item(lv, 0).getmid());
        field.setText("cherry");
        go.performClick();
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_noresult).getVisibility());

        // Closing the search hides both panels and restores the full list.
        a.findViewById(R.id.button_closesearch).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.ll_search).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_noresult).getVisibility());
        assertEquals(3, lv.getAdapter().getCount());
    }

    @Test
    public void multiSelectDeletesAfterConfirmation() throws Exception {
        note(0, "a", "a", 1);
        note(1, "b", "b", 1);
        long c = note(2, "c", "c", 1);
        NoteListActivity a = list();
        ListView lv = notesView(a);
        // Row 0 is c, the note with the highest id. Selecting one row gives the singular message.
        select(lv, 0);
        act(lv, R.id.mi_delete);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete This Note?", message(d));
        click(d, DialogInterface.BUTTON_NEGATIVE);
        // No deletes nothing and ends the selection: the next selection of two rows counts two,
        // not three.
        assertEquals(4, lv.getAdapter().getCount());

        select(lv, 1, 2);
        act(lv, R.id.mi_delete);
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete 2 Notes?", message(d));
        click(d, DialogInterface.BUTTON_POSITIVE);
        // Yes deletes the two selected rows, leaving c and the welcome note in both the list and
        // the store.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(c, item(lv, 0).getmid());
        assertEquals(c, notes.getLast().getmid());
        assertEquals(2, notes.getList().size());
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // downTime and eventTime are both now, and metaState is 0. The event is dispatched
        // straight to the view, outside any input queue.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void highlightFromColourPickerAndRemoveIt() throws Exception {
        long id = note(0, "a", "a", 1);
        NoteListActivity a = list();
        ListView lv = notesView(a);
        select(lv, 0);
        act(lv, R.id.mi_highlight);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        View wheel = picker.findViewById(R.id.color_view);
        // Measuring with two zero specs (UNSPECIFIED) gives the wheel its own preferred size
        // without a layout. c is half its width and serves as the centre on both axes.
        wheel.measure(0, 0);
        float c = wheel.getMeasuredWidth() / 2f;
        // A touch on the ring below the centre picks hue 90; a tap on the centre applies it.
        touch(wheel, MotionEvent.ACTION_DOWN, c, c * 1.8f);
        // Lifting at the centre applies the colour and closes the picker.
        touch(wheel, MotionEvent.ACTION_UP, c, c);
        idle();
        assertFalse(picker.isShowing());
        NPNoteModel n = notes.getText(id);
        assertEquals(Color.HSVToColor(new float[] {90, 1, 1}), n.getHColor());
        // The stored shape is one of the four shape drawables, 1 to 4.
        assertTrue(n.getHShape() >= 1 && n.getHShape() <= 4);
        assertEquals(n.getHColor(), item(lv, 0).getHColor());

        select(lv, 0);
        act(lv, R.id.mi_highlight);
        // The remove button clears the highlight to shape 0, and the row falls back to the
        // transparent drawable.
        ShadowDialog.getLatestDialog().findViewById(R.id.b_removen).performClick();
        idle();
        assertEquals(0, notes.getText(id).getHShape());
        assertEquals(R.drawable.drawable_transparent,
                shadowOf(((ImageView) row(lv, 0).findViewById(R.id.iv_color)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void moveNotesToGroup() throws Exception {
        long id = note(0, "a", "a", 1);
        notes.createGroup("Work");
        NoteListActivity a = list();
        ListView lv = notesView(a);
        select(lv, 0);
        act(lv, R.id.mi_group);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The group dialog lists the created groups, then None.
        assertEquals("Work", d.getListView().getAdapter().getItem(0));
        assertEquals("None", d.getListView().getAdapter().getItem(1));
        shadowOf(d).clickOnItem(0);
        idle();
        assertEquals(2, notes.getNoteGroup(id));
        ListView dl = (ListView) a.findViewById(R.id.left_drawer);
        // Drawer row 1 counts Work's one note, and row 2 counts the welcome note left in the
        // default group.
        assertEquals("1", text(row(dl, 1), R.id.tv_groupcount));
        assertEquals("1", text(row(dl, 2), R.id.tv_groupcount));
    }

    @Test
    public void tabletEditorFollowsDeletionsAndGroupChanges() throws Exception {
        prefs.setTabletMode(true);
        long older = note(0, "Older", "o", 1);
        long newer = note(1, "Newer", "n", 1);
        notes.createGroup("Work");
        NoteListActivity a = list();
        ListView lv = notesView(a);
        // Rows are newer, older, then the welcome note, and the pane opens the newest.
        assertEquals(newer, editor(a).getID());
        // Ending a selection, after No as after any later one, marks the open note again.
        NPListAdapterFrag rows = (NPListAdapterFrag) lv.getAdapter();
        select(lv, 1);
        act(lv, R.id.mi_delete);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(rows.isPositionChecked(0));
        select(lv, 1).finish();
        assertTrue(rows.isPositionChecked(0));
        // Deleting the open note moves the pane to the next note, older.
        select(lv, 0);
        act(lv, R.id.mi_delete);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(older, editor(a).getID());

        // Filtered to the default group, moving the open note to Work makes the filter follow it.
        drawer(a, 2);
        select(lv, 0);
        act(lv, R.id.mi_group);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        // The action bar header names the group being viewed.
        assertEquals("Work", ((TextView) a.findViewById(R.id.addateb)).getText().toString());
        assertEquals(older, item(lv, 0).getmid());
        assertEquals(older, editor(a).getID());

        select(lv, 0);
        act(lv, R.id.mi_delete);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Deleting the last note of the viewed group leaves the pane with no note selected.
        assertEquals(NoteEditFragment.NO_NOTE_SELECTED, editor(a).getID());
    }

    @Test
    public void drawerFiltersByGroupAndOpensGroupsScreen() throws Exception {
        note(0, "a", "a", 1);
        long b = note(1, "b", "b", 2);
        notes.createGroup("Work");
        NoteListActivity a = list();
        shadowOf(a).clickMenuItem(R.id.menuitem_group);
        // The drawer slides in over the next frames.
        View decor = a.getWindow().getDecorView();
        // Drawing the decor view calls DrawerLayout's computeScroll, which steps its settle
        // animation, while idleFor moves the clock on. Two rounds let the drawer finish opening.
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        assertTrue(((DrawerLayout) a.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        ListView dl = (ListView) a.findViewById(R.id.left_drawer);
        // The four rows are All Notes, Work, the default group and Edit Groups.
        assertEquals(4, dl.getAdapter().getCount());
        assertEquals("All Notes", text(row(dl, 0), R.id.tv_groupname));
        assertEquals("Work", text(row(dl, 1), R.id.tv_groupname));
        // Work counts b, which was stored with group 2 before the group itself was created.
        assertEquals("1", text(row(dl, 1), R.id.tv_groupcount));
        assertEquals("Edit Groups", text(row(dl, 3), R.id.tv_groupname));

        ListView lv = notesView(a);
        TextView header = (TextView) a.getActionBar().getCustomView().findViewById(R.id.addateb);
        // With All Notes shown, the header holds the date. Filtering replaces it with the group
        // name, and All Notes brings the date back.
        String date = header.getText().toString();
        drawer(a, 1);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(b, item(lv, 0).getmid());
        assertEquals("Work", header.getText().toString());
        drawer(a, 0);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals(date, header.getText().toString());
        // The last drawer row opens the groups screen.
        drawer(a, 3);
        assertEquals(NPGroupActivity.class.getName(), startedClass(a));
    }

    @Test
    public void menuTogglesTabletModeAndOpensSettingsUpgradeHelp() throws Exception {
        NoteListActivity a = list();
        shadowOf(a).clickMenuItem(R.id.menuitem_settings);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(NPSettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Back from settings the list starts again with the current preferences.
        shadowOf(a).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
        assertEquals(NoteListActivity.class.getName(), startedClass(a));
        a = list();
        // Upgrade also opens the settings screen, and help opens the feedback screen.
        shadowOf(a).clickMenuItem(R.id.menuitem_upgrade);
        assertEquals(NPSettingsActivity.class.getName(), startedClass(a));
        shadowOf(a).clickMenuItem(R.id.menuitem_help);
        assertEquals(NPFeedbackActivity.class.getName(), startedClass(a));

        // The tablet toggle finishes the list and starts it again in large-tablet mode with an
        // editor pane. A second toggle returns to phone mode.
        shadowOf(a).clickMenuItem(R.id.menuitem_tablet);
        assertTrue(a.isFinishing());
        NoteListActivity tablet = NPHost.follow(a);
        assertEquals(NPPreferenceService.PT_MODE_LARGETABLET, tablet.getPTMode());
        assertTrue(editor(tablet) != null);
        shadowOf(tablet).clickMenuItem(R.id.menuitem_tablet);
        assertEquals(NPPreferenceService.PT_MODE_PHONE, ((NoteListActivity) NPHost.follow(tablet)).getPTMode());
    }

    @Test
    public void sharedTextBecomesNoteOpenedInEditor() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Buy milk and eggs");
        // The share enters through NPMain, which starts the list; the list in turn starts the
        // editor on the note it stored.
        NoteListActivity a = NPHost.follow(NPHost.start(NPMain.class, send));
        Activity edit = NPHost.follow(a);
        assertEquals(NoteEditActivity.class, edit.getClass());
        NoteEditFragment f = (NoteEditFragment) edit.getFragmentManager().findFragmentById(R.id.note_edit);
        assertEquals(prefs.getSHNote(), f.getID());
        NPNoteModel n = notes.getText(f.getID());
        // The title is cut from the text, giving "Buy milk" from "Buy milk and eggs", and the
        // whole text is kept as the body. The pending-share flag is cleared once the share is
        // handled.
        assertEquals("Buy milk", n.getTitle());
        assertEquals("Buy milk and eggs", n.getNotes());
        assertFalse(prefs.getSharePending());
    }
}

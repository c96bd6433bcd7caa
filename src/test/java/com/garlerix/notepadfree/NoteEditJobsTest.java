/*
 * Tests the note editor on phone and tablet layouts. Each test sets preferences in NPSaveData,
 * creates a note from the list's menu, changes fields, then pauses the activity so the editor
 * saves. The stored note is read back by the _ID extra through a fresh NPNoteManager. In tablet
 * mode the editor lives inside the list screen, so createNote returns the list there. Dialog
 * results and posted work complete only after idle runs the main looper.
 */
package com.garlerix.notepadfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garlerix.notepad.model.NPNoteModel;
import com.garlerix.notepad.services.NPNoteManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The note editor's jobs: edit and save, date, delete, share, on phone and tablet layouts. */
@RunWith(RobolectricTestRunner.class)
public class NoteEditJobsTest {

    @Before
    public void setUp() throws Exception {
        NPHost.setUp();
    }

    /** Launches to the note list and creates a note from its menu; returns what that opens. */
    static Activity createNote() throws Exception {
        // The first launch ends on the feedback screen and marks the first start done; the second
        // reaches the list.
        NPHost.launch();
        Activity list = NPHost.launch();
        shadowOf(list).clickMenuItem(R.id.menuitem_create);
        Activity edit = NPHost.follow(list);
        idle();
        // follow gives null when creating starts no activity, as in tablet mode, where editing
        // stays in the list.
        return edit == null ? list : edit;
    }

    static void pref(String key, boolean value) {
        // commit writes at once, so the value is in place before the next activity reads it; call
        // it before createNote.
        NPHost.app.getSharedPreferences("NPSaveData", 0).edit().putBoolean(key, value).commit();
    }

    static NPNoteModel stored(Activity a) {
        NPNoteManager m = new NPNoteManager();
        m.doStart(NPHost.app);
        // The editor's _ID extra names the note; 0 is used when it is absent.
        return m.getText(a.getIntent().getLongExtra("_ID", 0));
    }

    static void pause(Activity a) {
        // Goes through the instrumentation so the activity's own onPause runs, which is where the
        // save happens.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
    }

    static void resume(Activity a) {
        // performResume is not public, so it is called by reflection to bring the paused editor
        // back for another edit.
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "test"));
    }

    static void idle() {
        // Runs the queued main-looper work, such as dialog button handlers and posted saves.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editedNoteIsSavedOnPauseWithTitleFromText() throws Exception {
        Activity edit = createNote();
        assertEquals(NoteEditActivity.class, edit.getClass());
        ((EditText) edit.findViewById(R.id.edit_notes)).setText("Shopping\nmilk and bread");
        pause(edit);
        NPNoteModel note = stored(edit);
        // With auto-title on, the first text line becomes the title and the whole text stays in
        // the body.
        assertEquals("Shopping", note.getTitle());
        assertTrue(note.getNotes().contains("milk and bread"));
    }

    @Test
    public void titleFieldGivesTheTitleWhenAutoTitleIsOff() throws Exception {
        pref("titles", false);
        Activity edit = createNote();
        EditText title = edit.findViewById(R.id.edit_title);
        ((EditText) edit.findViewById(R.id.edit_notes)).setText("Body first line");
        title.setText("  Plans ");
        pause(edit);
        // The title field is trimmed: the two leading spaces and the one trailing space are
        // dropped.
        assertEquals("Plans", stored(edit).getTitle());
        resume(edit);
        title.setText(" ");
        pause(edit);
        // A title field holding only spaces saves the untitled-note string.
        assertEquals(edit.getString(R.string.STR_untitled_note), stored(edit).getTitle());
    }

    @Test
    public void tappingTheDateChangesIt() throws Exception {
        Activity edit = createNote();
        TextView date = edit.getActionBar().getCustomView().findViewById(R.id.addateb);
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2020, 2, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The shown date begins with the day, 5, followed by a space.
        assertTrue(date.getText().toString().startsWith("5 "));
        pause(edit);
        NPNoteModel note = stored(edit);
        assertEquals(2020, note.getYear());
        // The picker's month 2 is stored as 2, so the note keeps the picker's month numbering.
        assertEquals(2, note.getMonth());
    }

    @Test
    public void deleteFromTheMenuAsksThenDeletes() throws Exception {
        Activity edit = createNote();
        shadowOf(edit).clickMenuItem(R.id.menuitem_delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(edit.getString(R.string.STR_Delete_This_Note), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming finishes the editor and shows a toast.
        assertTrue(edit.isFinishing());
        assertEquals(edit.getString(R.string.STR_Note_Deleted), ShadowToast.getTextOfLatestToast());
        pause(edit);
        // The later pause does not write the deleted note back: its text reads as null.
        assertEquals(null, stored(edit).getNotes());
    }

    @Test
    public void shareSendsTheText() throws Exception {
        Activity edit = createNote();
        ((EditText) edit.findViewById(R.id.edit_notes)).setText("Share me");
        shadowOf(edit).clickMenuItem(R.id.menuitem_share);
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        // Share goes through a chooser; the ACTION_SEND inside carries the editor's text.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Share me", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tabletLayoutEditsInTheListScreen() throws Exception {
        pref("tabletmode", true);
        Activity list = createNote();
        // In tablet mode createNote got no new activity, so editing happens in the list screen.
        assertEquals(NoteListActivity.class, list.getClass());
        ((EditText) list.findViewById(R.id.edit_notes)).setText("Tablet note");
        TextView date = list.findViewById(R.id.tv_notedate);
        assertNotNull(date);
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2020, 2, 9);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(date.getText().toString().startsWith("9 "));
        pause(list);
        NPNoteManager m = new NPNoteManager();
        m.doStart(NPHost.app);
        // The list keeps the open note's id under LONote, and the pause saved its text, whose
        // first line is the title.
        assertEquals("Tablet note", m.getText(NPHost.app.getSharedPreferences("NPSaveData", 0).getLong("LONote", 0)).getTitle());
    }

    @Test
    public void shakingTogglesTheSoftKeyboard() throws Exception {
        pref("KeyboardShake", true);
        Activity edit = createNote();
        SensorManager sensors = (SensorManager) edit.getSystemService(Context.SENSOR_SERVICE);
        InputMethodManager imm = (InputMethodManager) edit.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Compared with the state before, since a shake toggles the keyboard rather than setting
        // it.
        boolean shown = shadowOf(imm).isSoftInputVisible();
        // Three accelerometer readings along x, 0 then 30 then 0, make the swing that the editor
        // answers by toggling the keyboard.
        for (float x : new float[] {0, 30, 0}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {x, 0, 0}).build());
        }
        assertEquals(!shown, shadowOf(imm).isSoftInputVisible());
    }
}

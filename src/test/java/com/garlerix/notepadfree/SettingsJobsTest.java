/*
 * Changes settings from the list's menu and checks their effect on the list, editor and page after
 * the list restarts, then runs backup, restore and transfer from the settings screen. Before each
 * test, device() gives the shadowed system a connected mobile network and an accelerometer. Notes
 * are written straight into the store with ids from 1001 upward, so they sit below the app's
 * clock-based ids and show as the list's last row. settings() keeps the intent that started the
 * settings screen so that back() can deliver its result to the list, which then restarts itself.
 */
package com.garlerix.notepadfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garlerix.notepad.activity.NPPageActivity;
import com.garlerix.notepad.activity.NPSettingsActivity;
import com.garlerix.notepad.helpers.NPFontFormat;
import com.garlerix.notepad.model.NPNoteModel;
import com.garlerix.notepad.services.NPNoteManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Settings: the preferences as the list and editor show them, backup, restore and transfer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void setUp() throws Exception {
        NPHost.setUp();
        device();
    }

    /** The phone's data connection (mobile) and its accelerometer. */
    static void device() {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // newInstance takes no type name, so the name is set on the field to make the connection
        // report itself as MOBILE.
        ReflectionHelpers.setField(info, "mTypeName", "MOBILE");
        shadowOf(NPHost.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        shadowOf(NPHost.app.getSystemService(SensorManager.class))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    static void idle() throws Exception {
        // Ten idle rounds with 30 ms real sleeps between them give work done off the main thread
        // time to post back.
        for (int i = 0; i < 10; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30); }
    }

    /**
     * Raised before each note is stored, so the first id is 1001.
     */
    static long lastId = 1000;

    /** A note dated 5 March 2020, as the app stores it; ids rise, and stay below the app's own (the time). */
    static long note(String title) {
        NPNoteManager m = new NPNoteManager();
        m.doStart(NPHost.app);
        NPNoteModel n = new NPNoteModel();
        long id = ++lastId;
        n.setmid(id); n.setTitle(title); n.setNotes(title + " text www.example.com");
        // Month 2 is March in Calendar's zero-based months.
        n.setDay(5); n.setMonth(2); n.setYear(2020); n.setGroup(1);
        m.setText(n);
        return id;
    }

    /** Launched twice (feedback first, then the list). */
    static NoteListActivity list() throws Exception {
        NPHost.launch();
        NoteListActivity list = NPHost.launch();
        idle();
        return list;
    }

    static Intent settingsIntent;

    static NPSettingsActivity settings(Activity list) throws Exception {
        shadowOf(list).clickMenuItem(R.id.menuitem_settings);
        // The intent is kept so that back() can hand the settings result to the list.
        settingsIntent = shadowOf(list).getNextStartedActivity();
        NPSettingsActivity s = NPHost.start(NPSettingsActivity.class, settingsIntent);
        idle();
        return s;
    }

    /** Back from settings: the list restarts itself. */
    static NoteListActivity back(NPSettingsActivity s, Activity list) throws Exception {
        s.onBackPressed();
        // A cancelled result is enough for the list to finish and start again, and follow returns
        // the new list.
        shadowOf(list).receiveResult(settingsIntent, Activity.RESULT_CANCELED, null);
        NoteListActivity next = NPHost.follow(list);
        idle();
        return next;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Backup dialog: the item chosen, then Yes. */
    static void backupDialog(NPSettingsActivity s, int item) throws Exception {
        s.findPreference("backup").performClick(s.getPreferenceScreen());
        shadowOf(dialog()).clickOnItem(item);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A view of the list's last row (the oldest note). */
    static TextView row(NoteListActivity list, int id) {
        ListView lv = list.findViewById(R.id.listview_list);
        // The test notes have small ids, so their row is the last one.
        View v = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        return v.findViewById(id);
    }

    @Test
    public void preferencesChangeWhatTheListAndEditorShow() throws Exception {
        note("Shopping");
        NoteListActivity list = list();
        // Before any change, the title shows in NPFontFormat.BLUE.
        assertEquals(NPFontFormat.BLUE, row(list, R.id.tv_title).getCurrentTextColor());
        NPSettingsActivity s = settings(list);
        String dataOn = s.findPreference("SyncProviderNew").getSummary().toString();
        ((ListPreference) s.findPreference("ThemeNew")).setValue("1");
        ((ListPreference) s.findPreference("FontSize")).setValue("30");
        for (String key : new String[] {"titles", "dateformat", "KeyboardPopup", "autocorrect", "Links", "MobileData"})
            ((CheckBoxPreference) s.findPreference(key)).setChecked(false);
        ((CheckBoxPreference) s.findPreference("KeyboardShake")).setChecked(true);
        // Before MobileData was turned off, the summary said sync is off and can be activated.
        // Afterwards it reports no data connection.
        assertEquals(s.getString(R.string.STR_Sync_is_Off_Click_to_Activate), dataOn);
        assertEquals(s.getString(R.string.STR_Sync_is_Off_No_Data_Connection),
                s.findPreference("SyncProviderNew").getSummary());
        list = back(s, list);

        TextView title = row(list, R.id.tv_title);
        // Theme 1 turns titles black. Font size 30 is in dip, so the text size is compared in
        // pixels with half a pixel of slack.
        assertEquals(NPFontFormat.BLACK, title.getCurrentTextColor());
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, list.getResources().getDisplayMetrics());
        assertEquals(px, title.getTextSize(), 0.5f);
        // With dateformat off, the date reads day then month, starting "5 " for 5 March.
        assertTrue(row(list, R.id.addateb).getText().toString().startsWith("5 "));

        ListView lv = list.findViewById(R.id.listview_list);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        NoteEditActivity edit = NPHost.follow(list);
        idle();
        // With titles off, the editor shows its title section; with KeyboardPopup off, the
        // keyboard state is always hidden.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.titlesection).getVisibility());
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN,
                edit.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE);
        // As the code has it: with the setting off, the editor turns auto text on.
        EditText notes = edit.findViewById(R.id.edit_notes);
        assertNotEquals(0, notes.getInputType() & InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        // With KeyboardShake on, the editor fragment listens to the accelerometer added in
        // device().
        assertTrue(shadowOf(edit.getSystemService(SensorManager.class))
                .hasListener((SensorEventListener) edit.getFragmentManager().findFragmentById(R.id.note_edit)));

        // A page opened on the same note id shows its text without link movement, because Links is
        // off.
        NPPageActivity page = NPHost.start(NPPageActivity.class, new Intent(NPHost.app, NPPageActivity.class)
                .putExtra("NEW_NOTE", 0).putExtra("_ID", edit.getIntent().getLongExtra("_ID", 0)));
        assertFalse(((TextView) page.findViewById(R.id.edit_notes)).getMovementMethod() instanceof LinkMovementMethod);

        s = settings(list);
        ((CheckBoxPreference) s.findPreference("ShowTabletDate")).setChecked(false);
        list = back(s, list);
        assertEquals(View.GONE, row(list, R.id.addateb).getVisibility());
    }

    @Test
    public void backupToSdCardThenRestoreNeedsTheFullVersion() throws Exception {
        note("Kept");
        NPSettingsActivity s = settings(list());
        // Backup item 0 copies the database to the SD card, and the copy has the database file's
        // size.
        backupDialog(s, 0);
        assertEquals(s.getString(R.string.STR_Notes_Backed_Up_To_SD_Card), ShadowToast.getTextOfLatestToast());
        File backup = new File(Environment.getExternalStorageDirectory(), "nSnotePad/bkupdb.db");
        assertEquals(NPHost.app.getDatabasePath("npdatabase").length(), backup.length());
        // Item 1, restore, stops with the full-version toast.
        backupDialog(s, 1);
        assertEquals(s.getString(R.string.STR_Please_Purchase_Full_Version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transferSharesTheDatabaseFile() throws Exception {
        note("Moving");
        NPSettingsActivity s = settings(list());
        s.findPreference("transfer").performClick(s.getPreferenceScreen());
        // Transfer starts a chooser that wraps a send intent with the app's own MIME type.
        Intent send = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("NSnotePad/notePadDB", send.getType());
        File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The shared stream is a copy of the database under nSnotePad, equal to it in size.
        assertTrue(shared.getPath().endsWith("nSnotePad/dpxfer.db"));
        assertEquals(NPHost.app.getDatabasePath("npdatabase").length(), shared.length());
    }
}

/*
 * Drives the reminder flow under Robolectric: the editor's reminder menu, the calendar chooser,
 * NPCalendarActivity, and the event item it leaves on the note. The event screen saves its fields
 * to the calendar provider when paused, so tests pause it and read the CalendarContract tables
 * back through event and reminders. Pausing and resuming the editor around the event screen is
 * what makes the note pick up the event.
 */
package com.garlerix.notepadfree;

import static com.garlerix.notepadfree.NoteEditJobsTest.createNote;
import static com.garlerix.notepadfree.NoteEditJobsTest.idle;
import static com.garlerix.notepadfree.NoteEditJobsTest.pause;
import static com.garlerix.notepadfree.NoteEditJobsTest.resume;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garlerix.notepad.activity.NPCalendarActivity;
import com.garlerix.notepad.model.NPResourceModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

/** Calendar reminders of a note: the calendar picker, the event screen, the event on the note. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {

    @Before
    public void setUp() throws Exception {
        NPHost.setUp();
    }

    /**
     * Queries Events with the given projection and moves to the first row, so column reads refer
     * to the first returned event; getCount still covers every row.
     */
    static Cursor event(String... columns) {
        Cursor c = NPHost.app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, columns, null, null, null);
        c.moveToFirst();
        return c;
    }

    static Cursor reminders() {
        return NPHost.app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, null, null, null, null);
    }

    /** Asks for a reminder from the editor menu and follows to the event screen it opens. */
    static NPCalendarActivity remind(Activity edit, boolean pick) throws Exception {
        ((EditText) edit.findViewById(R.id.edit_notes)).setText("Dentist");
        shadowOf(edit).clickMenuItem(R.id.menuitem_reminder);
        // With pick set, the chooser must appear titled "Choose a Calendar" with Personal listed
        // first, and that calendar is chosen. Without it, the chooser is expected to be skipped
        // because a default is already stored.
        if (pick) {
            AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(edit.getString(R.string.STR_Choose_a_Calendar), shadowOf(picker).getTitle().toString());
            assertEquals("Personal", shadowOf(picker).getItems()[0].toString());
            shadowOf(picker).clickOnItem(0);
        }
        // The editor is paused as the event screen covers it. follow returns that screen, and idle
        // lets its posted setup finish.
        pause(edit);
        NPCalendarActivity cal = NPHost.follow(edit);
        idle();
        return cal;
    }

    @Test
    public void newEventIsSavedShownOnTheNoteAndEditedAgain() throws Exception {
        Activity edit = createNote();
        NPCalendarActivity cal = remind(edit, true);
        // The event already exists, in the device's time zone, as soon as the screen opens and
        // before anything is saved.
        assertEquals(TimeZone.getDefault().getID(), event(CalendarContract.Events.EVENT_TIMEZONE).getString(0));
        // The title starts as the note text after a line break.
        assertEquals("\nDentist", ((EditText) cal.findViewById(R.id.title)).getText().toString());
        ((EditText) cal.findViewById(R.id.location)).setText("Town");
        ((EditText) cal.findViewById(R.id.et_desc)).setText("Check-up");
        ((CheckBox) cal.findViewById(R.id.cb_reminder)).setChecked(true);
        ((Spinner) cal.findViewById(R.id.spinner1)).setSelection(4);
        idle();
        // Pausing saves the fields and finishes the screen.
        pause(cal);
        assertTrue(cal.isFinishing());
        Cursor saved = event(CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.HAS_ALARM, CalendarContract.Events.DTSTART, CalendarContract.Events.EVENT_TIMEZONE);
        assertEquals("Town", saved.getString(0));
        assertEquals("Check-up", saved.getString(1));
        assertEquals(1, saved.getInt(2));
        assertTrue(saved.getLong(3) > 0);
        assertEquals(TimeZone.getDefault().getID(), saved.getString(4));

        resume(edit);
        GridView grid = edit.findViewById(R.id.resourcegridview);
        NPResourceModel res = (NPResourceModel) grid.getAdapter().getItem(0);
        assertEquals(NPResourceModel.TYPE_EVENT, res.getType());
        // On the note, the event's title carries two leading line breaks.
        assertEquals("\n\nDentist", res.getTitle());

        grid.performItemClick(null, 0, 0);
        pause(edit);
        NPCalendarActivity again = NPHost.follow(edit);
        assertEquals("Town", ((EditText) again.findViewById(R.id.location)).getText().toString());
        assertEquals(4, ((Spinner) again.findViewById(R.id.spinner1)).getSelectedItemPosition());
        ((EditText) again.findViewById(R.id.title)).setText("Dentist at 9");
        pause(again);
        // Editing the saved event keeps a single reminder row instead of adding another.
        assertEquals(1, reminders().getCount());
        resume(edit);
        // After the edit, the item's title carries one leading line break.
        assertEquals("\nDentist at 9", ((NPResourceModel) grid.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void defaultCalendarSkipsThePickerAndCancelRemovesTheNewEvent() throws Exception {
        Activity edit = createNote();
        pause(remind(edit, true));
        resume(edit);
        NPCalendarActivity cal = remind(edit, false);
        // With a default calendar, the screen opens in new mode without a chooser. The second
        // event is inserted as soon as the screen opens, which makes two rows.
        assertEquals("new", cal.getIntent().getStringExtra("MODE"));
        assertEquals(2, event(CalendarContract.Events._ID).getCount());
        // Cancel deletes the event created for this screen, leaving the first event and the note's
        // single event item.
        shadowOf(cal).clickMenuItem(R.id.menuitem_cancel);
        pause(cal);
        resume(edit);
        assertEquals(1, event(CalendarContract.Events._ID).getCount());
        assertEquals(1, ((GridView) edit.findViewById(R.id.resourcegridview)).getAdapter().getCount());
    }

    @Test
    public void noCalendarShowsAToast() throws Exception {
        // Removing every calendar makes the reminder menu fall back to a toast without starting
        // any activity.
        NPHost.app.getContentResolver().delete(CalendarContract.Calendars.CONTENT_URI, null, null);
        Activity edit = createNote();
        shadowOf(edit).clickMenuItem(R.id.menuitem_reminder);
        assertEquals(edit.getString(R.string.STR_No_Calendar_App_Installed), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void eventDatesAndTimesAreCorrectedAndAllDayKept() throws Exception {
        Activity edit = createNote();
        NPCalendarActivity cal = remind(edit, true);
        cal.findViewById(R.id.start_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from zero, so 5 is June. The start is set to 10 June 2030, then the end to
        // 1 June, before the start.
        date.updateDate(2030, 5, 10);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        cal.findViewById(R.id.end_date).performClick();
        date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, 5, 1);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        // An end date before the start is moved to the start date.
        assertEquals(((TextView) cal.findViewById(R.id.start_date)).getText().toString(),
                ((TextView) cal.findViewById(R.id.end_date)).getText().toString());
        cal.findViewById(R.id.start_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(14, 0);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        cal.findViewById(R.id.end_time).performClick();
        time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // An end time of 13:00, before the 14:00 start, is corrected when the event is saved.
        time.updateTime(13, 0);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        ((CheckBox) cal.findViewById(R.id.is_all_day)).setChecked(true);
        pause(cal);

        Cursor saved = event(CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND, CalendarContract.Events.ALL_DAY);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(saved.getLong(0));
        assertEquals(2030, start.get(Calendar.YEAR));
        assertEquals(10, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(14, start.get(Calendar.HOUR_OF_DAY));
        // (DTEND - DTSTART) / 60000 rounds to 60, so the end sits one hour after 14:00.
        assertEquals(60, Math.round((saved.getLong(1) - saved.getLong(0)) / 60000.0));
        // The all-day flag is stored while DTSTART still reads 14:00 local time.
        assertEquals(1, saved.getInt(2));
        // The reminder box was never checked, so no reminder row is written.
        assertFalse(((CheckBox) cal.findViewById(R.id.cb_reminder)).isChecked());
        assertEquals(0, reminders().getCount());
    }
}

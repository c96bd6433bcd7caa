/*
 * Exercises NPPageActivity, the page screen, through its own menu and views under Robolectric with
 * native graphics. It reuses the editor and attachment tests' helpers to pause and resume the
 * page, read the stored note and reach the attachment grid. Each test starts the page for note id
 * 77, either new or existing, acts on it, and then pauses so the page writes the note before the
 * stored result is checked.
 */
package com.garlerix.notepadfree;

import static com.garlerix.notepadfree.AttachmentJobsTest.grid;
import static com.garlerix.notepadfree.AttachmentJobsTest.item;
import static com.garlerix.notepadfree.AttachmentJobsTest.record;
import static com.garlerix.notepadfree.NoteEditJobsTest.idle;
import static com.garlerix.notepadfree.NoteEditJobsTest.pause;
import static com.garlerix.notepadfree.NoteEditJobsTest.pref;
import static com.garlerix.notepadfree.NoteEditJobsTest.resume;
import static com.garlerix.notepadfree.NoteEditJobsTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.garlerix.notepad.activity.NPCalendarActivity;
import com.garlerix.notepad.activity.NPPageActivity;
import com.garlerix.notepad.model.NPNoteModel;
import com.garlerix.notepad.model.NPResourceModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The page screen NPPageActivity: the editor's jobs through its own menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageJobsTest {

    @Before
    public void setUp() throws Exception {
        NPHost.setUp();
        NPHost.answerMedia(3000);
    }

    static Activity page(int newNote) {
        // A fixed id of 77 lets a page opened with NEW_NOTE 0 reopen the note that an earlier page
        // created with NEW_NOTE 1.
        Intent open = new Intent(NPHost.app, NPPageActivity.class).putExtra("NEW_NOTE", newNote).putExtra("_ID", 77L);
        return NPHost.start(NPPageActivity.class, open);
    }

    @Test
    public void pageEditsDatesAndSavesTheNote() throws Exception {
        Activity page = page(1);
        ((EditText) page.findViewById(R.id.edit_notes)).setText("Trip\nbring maps");
        // The action bar date opens a date picker. Its month is zero-based, so 0 is January, and
        // only the year and day are checked.
        TextView date = page.getActionBar().getCustomView().findViewById(R.id.addateb);
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2019, 0, 7);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Pausing writes the note, with the title "Trip" taken from the text's first line.
        pause(page);
        NPNoteModel note = stored(page);
        assertEquals("Trip", note.getTitle());
        assertEquals(2019, note.getYear());
        assertEquals(7, note.getDay());

        // With the titles preference off, the reopened page shows the stored title in its own
        // field, and an edit there is saved on pause.
        pref("titles", false);
        page = page(0);
        assertEquals("Trip", ((EditText) page.findViewById(R.id.edit_title)).getText().toString());
        ((EditText) page.findViewById(R.id.edit_title)).setText("Holiday");
        pause(page);
        assertEquals("Holiday", stored(page).getTitle());
    }

    @Test
    public void pageSharesAndDeletesWithConfirmation() throws Exception {
        Activity page = page(1);
        ((EditText) page.findViewById(R.id.edit_notes)).setText("Gone soon");
        // Pausing and resuming first stores the text, so share and delete act on a saved note.
        pause(page);
        resume(page);
        shadowOf(page).clickMenuItem(R.id.menuitem_share);
        // The share starts a chooser whose EXTRA_INTENT holds the send intent with the note text.
        Intent sent = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Gone soon"));
        shadowOf(page).clickMenuItem(R.id.menuitem_delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete This Note?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(page.isFinishing());
        assertEquals("Note Deleted", ShadowToast.getTextOfLatestToast());
        // After the delete the page is finishing, and pausing it writes no text back, so the
        // stored note has none.
        pause(page);
        assertEquals(null, stored(page).getNotes());
    }

    @Test
    public void pageAttachesPictureRecordingAndReminder() throws Exception {
        Activity page = page(1);
        shadowOf(page).clickMenuItem(R.id.menuitem_addpicture);
        // The page pauses while the camera runs. takePhoto answers it with a file, and the resumed
        // page lists that file's path.
        pause(page);
        File photo = NPHost.takePhoto(page, null);
        resume(page);
        assertEquals(photo.getPath(), item(page, 0).getUri());
        NPResourceModel rec = record(page);
        assertEquals(NPResourceModel.TYPE_AUDIO, rec.getType());
        // A second of clock time runs the recording before the pause stores both attachments.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pause(page);
        assertEquals(2, stored(page).getResources().size());
        resume(page);
        // The audio item may be first or second in the grid, so its position is looked up.
        int at = item(page, 0).getType() == NPResourceModel.TYPE_AUDIO ? 0 : 1;
        grid(page).performItemClick(null, at, at);
        page.findViewById(R.id.ib_playstop).performClick();
        TextView time = page.findViewById(R.id.ll_audioplayer).findViewById(R.id.tv_restitle);
        // Runs up to 50 rounds of 600 ms of looper time, with short real sleeps for player
        // threads, until the timer leaves 0:00. It must then read 0:01 to 0:03.
        for (int i = 0; i < 50 && time.getText().toString().equals("0:00"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Thread.sleep(20);
            idle();
        }
        assertTrue(time.getText().toString(), time.getText().toString().matches("0:0[1-3]"));
        page.findViewById(R.id.ib_close).performClick();

        shadowOf(page).clickMenuItem(R.id.menuitem_reminder);
        // The first reminder choice leads to the calendar screen, and pausing the page lets follow
        // build it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pause(page);
        NPCalendarActivity cal = NPHost.follow(page);
        idle();
        ((EditText) cal.findViewById(R.id.title)).setText("Flight");
        pause(cal);
        // Resuming the page lists the event third, titled with a leading newline before Flight.
        resume(page);
        assertEquals(NPResourceModel.TYPE_EVENT, item(page, 2).getType());
        assertEquals("\nFlight", item(page, 2).getTitle());
    }
}

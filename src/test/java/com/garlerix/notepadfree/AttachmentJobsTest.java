/*
 * Drives the note editor under Robolectric to check attachments end to end: camera and gallery
 * pictures, voice recordings, the picture viewer, sharing and the grid's multi-select actions.
 * Each test builds a note with NoteEditJobsTest.createNote and uses its pause and resume to
 * trigger saving and reloading, then reads the persisted note with stored. idle runs the
 * main-thread work queued by clicks.
 */
package com.garlerix.notepadfree;

import static com.garlerix.notepadfree.NoteEditJobsTest.createNote;
import static com.garlerix.notepadfree.NoteEditJobsTest.idle;
import static com.garlerix.notepadfree.NoteEditJobsTest.pause;
import static com.garlerix.notepadfree.NoteEditJobsTest.resume;
import static com.garlerix.notepadfree.NoteEditJobsTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlerix.notepad.activity.NPImageEditActivity;
import com.garlerix.notepad.helpers.NPNewRecordingListener;
import com.garlerix.notepad.helpers.NPMonthConverter;
import com.garlerix.notepad.model.NPResourceModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Pictures, recordings and the attachments grid of the note editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttachmentJobsTest {

    /**
     * Each test starts from a fresh host with a camera installed and media calls answered with
     * 5000. The recording test sees that value as a length of "0:05" and a seek-bar maximum of
     * 5000.
     */
    @Before
    public void setUp() throws Exception {
        NPHost.setUp();
        NPHost.installCamera();
        NPHost.answerMedia(5000);
    }

    static GridView grid(Activity a) {
        return a.findViewById(R.id.resourcegridview);
    }

    static NPResourceModel item(Activity a, int pos) {
        return (NPResourceModel) grid(a).getAdapter().getItem(pos);
    }

    /** Takes a photo from the editor menu, the editor paused while the camera runs. */
    static File photo(Activity edit, String exifDate) throws Exception {
        // Pausing before the camera answers and resuming after it mirrors the editor being covered
        // by the camera activity. exifDate may be null for a picture without a capture date.
        shadowOf(edit).clickMenuItem(R.id.menuitem_addpicture);
        pause(edit);
        File photo = NPHost.takePhoto(edit, exifDate);
        resume(edit);
        return photo;
    }

    /** Records from the editor menu: record, stop; the device's recorder leaves the file. */
    static NPResourceModel record(Activity edit) throws Exception {
        shadowOf(edit).clickMenuItem(R.id.menuitem_addvoice);
        // The first click starts recording and the second stops it, which adds an audio item to
        // the grid.
        View control = edit.findViewById(R.id.ib_playstop);
        control.performClick();
        control.performClick();
        NPResourceModel rec = null;
        // Keeps the last audio item found in the grid. If there is none, rec stays null and the
        // write below throws.
        for (int i = 0; i < grid(edit).getCount(); i++) {
            if (item(edit, i).getType() == NPResourceModel.TYPE_AUDIO) rec = item(edit, i);
        }
        // Creates an empty file at the recording's path, so later checks for the file's existence
        // and deletion have something on disk.
        new FileOutputStream(rec.getUri()).close();
        return rec;
    }

    @Test
    public void cameraPictureIsAttachedShownAndOpensInTheViewer() throws Exception {
        Activity edit = createNote();
        File file = photo(edit, "2021:03:04 10:20:30");
        assertEquals(View.VISIBLE, grid(edit).getVisibility());
        assertEquals(file.getPath(), item(edit, 0).getUri());
        assertNotNull(item(edit, 0).getThumbnail());
        assertTrue(new File(file.getPath() + NPResourceModel.THUMB).exists());
        pause(edit);
        // Pausing saves the note, so one stored resource shows the picture was persisted and not
        // only shown.
        assertEquals(1, stored(edit).getResources().size());
        resume(edit);

        grid(edit).performItemClick(null, 0, 0);
        Activity viewer = NPHost.follow(edit);
        assertEquals(NPImageEditActivity.class, viewer.getClass());
        TextView date = viewer.getActionBar().getCustomView().findViewById(R.id.tv_date);
        // The capture date 2021:03:04 10:20:30 shows as day 4, month index 2 (March, counted from
        // zero) and time 10:20; the year and seconds do not appear.
        assertEquals(" 4 " + NPMonthConverter.getMonthString(viewer, 2, false) + "  10:20", date.getText().toString());
        ImageView image = viewer.findViewById(R.id.iv_image);
        Matrix before = new Matrix(image.getImageMatrix());
        shadowOf(viewer).clickMenuItem(R.id.menuitem_rotate);
        // Rotation is detected as a change in the image view's matrix.
        assertNotEquals(before, image.getImageMatrix());
        shadowOf(viewer).clickMenuItem(R.id.menuitem_share);
        // Share starts a chooser, and the JPEG send intent it wraps is read from EXTRA_INTENT.
        Intent sent = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", sent.getType());
        assertEquals(file.getPath(), ((android.net.Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void shareAsksToSendTheFilesWithTheText() throws Exception {
        Activity edit = createNote();
        File file = photo(edit, null);
        shadowOf(edit).clickMenuItem(R.id.menuitem_share);
        // With attachments present, share first asks whether to send the files as well. The
        // positive answer builds one ACTION_SEND_MULTIPLE whose stream list starts with the
        // picture.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent sent = shadowOf(edit).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals(file.getPath(), sent.<android.net.Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0).getPath());
    }

    @Test
    public void galleryPictureIsAttached() throws Exception {
        Activity edit = createNote();
        shadowOf(edit).clickMenuItem(R.id.menuitem_addgallery);
        pause(edit);
        File file = NPHost.pickFromGallery(edit);
        resume(edit);
        assertEquals(file.getPath(), item(edit, 0).getUri());
        assertNotNull(item(edit, 0).getThumbnail());
    }

    @Test
    public void cameraAnswerWithoutAUriAttachesTheCameraFile() throws Exception {
        Activity edit = createNote();
        shadowOf(edit).clickMenuItem(R.id.menuitem_addpicture);
        pause(edit);
        Intent started = shadowOf(edit).getNextStartedActivity();
        // The camera answers RESULT_OK with an empty Intent, so the editor must fall back to the
        // EXTRA_OUTPUT file it asked the camera to write. A 640x480 JPEG is written there first.
        File file = NPHost.writeJpeg(new File(started.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()), 640, 480, null);
        shadowOf(edit).receiveResult(started, Activity.RESULT_OK, new Intent());
        resume(edit);
        assertEquals(file.getPath(), item(edit, 0).getUri());
    }

    @Test
    public void galleryPictureWithNoPathRowIsReadFromItsStream() throws Exception {
        Activity edit = createNote();
        shadowOf(edit).clickMenuItem(R.id.menuitem_addgallery);
        pause(edit);
        Uri uri = Uri.parse("content://media/external/images/media/5");
        RoboCursor none = new RoboCursor();
        // A cursor that has the DATA column but no rows makes the path lookup come up empty. That
        // forces the editor to read the picture through the content resolver's stream instead.
        none.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        none.setResults(new Object[0][]);
        shadowOf(edit.getContentResolver()).setCursor(uri, none);
        byte[] jpeg = Files.readAllBytes(NPHost.writeJpeg(new File(edit.getCacheDir(), "p.jpg"), 300, 400, null).toPath());
        shadowOf(edit.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg));
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
        resume(edit);
        // The item's URI is the content URI's path, /external/images/media/5, not a file path.
        assertEquals(uri.getPath(), item(edit, 0).getUri());
        assertNotNull(item(edit, 0).getThumbnail());
    }

    @Test
    public void missingPictureShowsImageNotFound() throws Exception {
        Intent open = new Intent(NPHost.app, NPImageEditActivity.class).putExtra("URI", "/nowhere/gone.jpg");
        // The viewer is opened directly on a path that does not exist. It still shows a
        // placeholder drawable, and share starts nothing.
        Activity viewer = NPHost.start(NPImageEditActivity.class, open);
        TextView date = viewer.getActionBar().getCustomView().findViewById(R.id.tv_date);
        assertEquals("Image Not Found", date.getText().toString());
        assertNotNull(((ImageView) viewer.findViewById(R.id.iv_image)).getDrawable());
        shadowOf(viewer).clickMenuItem(R.id.menuitem_share);
        assertEquals(null, shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void recordingIsAttachedAndPlaysInTheAudioBar() throws Exception {
        Activity edit = createNote();
        NPResourceModel rec = record(edit);
        assertEquals(NPResourceModel.TYPE_AUDIO, rec.getType());
        // The length follows from the 5000 set in setUp: five seconds, formatted as minutes and
        // zero-padded seconds.
        assertEquals("0:05", rec.getLength());
        // Recordings are stored under the Recordings folder that NPFileService.getPath builds.
        assertTrue(rec.getUri().contains("/nSnotePad/Recordings/"));
        pause(edit);
        assertEquals(1, stored(edit).getResources().size());
        resume(edit);

        grid(edit).performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_audioplayer).getVisibility());
        assertEquals(5000, ((SeekBar) edit.findViewById(R.id.sk_bar)).getMax());
        // Play, then stop, then close, which hides the bar again.
        edit.findViewById(R.id.ib_playstop).performClick();
        edit.findViewById(R.id.ib_playstop).performClick();
        edit.findViewById(R.id.ib_close).performClick();
        assertEquals(View.GONE, edit.findViewById(R.id.ll_audioplayer).getVisibility());

        // With the file gone, tapping the item shows a File Not Found dialog instead of the
        // player.
        new File(rec.getUri()).delete();
        grid(edit).performItemClick(null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(edit.getString(R.string.STR_File_Not_Found), shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void closingTheBarWhileRecordingUnlocksOnce() throws Exception {
        Activity edit = createNote();
        int[] unlocks = {0};
        // Reaches into the editor fragment's mAudioManager and replaces its listener with a proxy
        // that counts unlock calls and returns null for every other call. The one-element array
        // lets the lambda change the count.
        Object bar = ReflectionHelpers.getField(edit.getFragmentManager().findFragmentById(R.id.note_edit), "mAudioManager");
        ReflectionHelpers.setField(bar, "mListener", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {NPNewRecordingListener.class}, (p, m, a) -> m.getName().equals("unlock") ? unlocks[0]++ : null));
        shadowOf(edit).clickMenuItem(R.id.menuitem_addvoice);
        // Recording is started and the bar is closed mid-recording, then the bar is opened again;
        // only one unlock may result.
        edit.findViewById(R.id.ib_playstop).performClick();
        edit.findViewById(R.id.ib_close).performClick();
        shadowOf(edit).clickMenuItem(R.id.menuitem_addvoice);
        assertEquals(1, unlocks[0]);
    }

    /** Selects grid positions, which opens the grid's action mode, and picks the action. */
    static void select(Activity edit, int action, int... positions) {
        for (int p : positions) grid(edit).setItemChecked(p, true);
        // The checked positions open the grid's action mode. Its menu is read from the private
        // mChoiceActionMode field, and the chosen item is run as if it were tapped.
        ActionMode mode = ReflectionHelpers.getField(grid(edit), "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(action, 0);
        idle();
    }

    @Test
    public void gridMultiSelectDeletesSharesAndSetsSync() throws Exception {
        Activity edit = createNote();
        File picture = photo(edit, null);
        NPResourceModel rec = record(edit);
        select(edit, R.id.rescab_syncon, 0, 1);
        // Pausing and resuming saves and reloads the note, so the sync flag is checked after a
        // round trip through storage.
        pause(edit);
        resume(edit);
        assertEquals(2, grid(edit).getAdapter().getCount());
        assertEquals(NPResourceModel.SYNC_ENABLED, item(edit, 0).getSyncEnabled());

        select(edit, R.id.rescab_share, 0, 1);
        ArrayList<android.net.Uri> shared = shadowOf(edit).getNextStartedActivity()
                .<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, shared.size());

        select(edit, R.id.rescab_syncoff, 0);
        pause(edit);
        resume(edit);
        assertEquals(NPResourceModel.SYNC_DISABLED, item(edit, 0).getSyncEnabled());

        select(edit, R.id.rescab_delete, 0, 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation counts the selection: two items give the message "Delete 2 Files?",
        // built from the two strings.
        assertEquals(edit.getString(R.string.STR_Delete) + " 2 " + edit.getString(R.string.STR_Files) + "?",
                shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, grid(edit).getAdapter().getCount());
        pause(edit);
        assertEquals(0, stored(edit).getResources().size());
        // Deleting removes the files from disk as well as from the grid and the stored note.
        assertFalse(picture.exists());
        assertFalse(new File(rec.getUri()).exists());
    }
}

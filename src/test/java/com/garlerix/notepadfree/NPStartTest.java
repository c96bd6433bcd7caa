/*
 * Launches the app twice from the launcher, checking that a fresh install first shows the feedback
 * screen and that the next launch shows the note list. Each window is saved as a PNG under
 * target/screens, and native graphics mode lets the views actually draw into the bitmap.
 */
package com.garlerix.notepadfree;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.garlerix.notepad.activity.NPFeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app's start: launched twice from the launcher, saving a screenshot of each screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NPStartTest {

    @Before
    public void setUp() throws Exception {
        NPHost.setUp();
    }

    @Test
    public void firstLaunchShowsFeedbackThenTheNoteList() throws Exception {
        Activity first = NPHost.launch();
        assertEquals(NPFeedbackActivity.class, first.getClass());
        NPHost.screenshot(first, "1-feedback");
        // The first launch marks the first start as done, so the second goes straight to the list.
        Activity second = NPHost.launch();
        assertEquals(NoteListActivity.class, second.getClass());
        NPHost.screenshot(second, "2-notelist");
    }
}

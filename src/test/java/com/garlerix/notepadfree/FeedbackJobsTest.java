/*
 * Checks the feedback and help screens under Robolectric, each test starting from a fresh first
 * launch that NPHost.launch follows to the feedback screen. Pages are compared by the asset URL
 * each web view last loaded, and button results by the intents recorded on the activity's shadow,
 * in the order they were started. The page's WebViewClient is called directly to see which links
 * leave the screen.
 */
package com.garlerix.notepadfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.garlerix.notepad.activity.NPFeedbackActivity;
import com.garlerix.notepad.activity.NPHelpActivity;
import com.garlerix.notepad.licence.NPLicenceIAP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The feedback screen (first start, list's help menu) and the help screen. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {

    /**
     * The feedback screen from the first launch, set anew before each test.
     */
    NPFeedbackActivity feedback;

    @Before
    public void setUp() throws Exception {
        NPHost.setUp();
        // A fresh app's first launch ends on the feedback screen; launch's generic return type
        // takes NPFeedbackActivity from this field.
        feedback = NPHost.launch();
    }

    String page(android.app.Activity a, int id) {
        // The shadow records the last URL handed to the WebView, which is the asset page the
        // screen chose.
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }

    /** The button's click, and the intent it sent (unwrapped from a chooser). */
    Intent click(int id) {
        feedback.findViewById(id).performClick();
        Intent sent = shadowOf(feedback).getNextStartedActivity();
        // A sharing button may wrap its intent in ACTION_CHOOSER; its EXTRA_INTENT is then the
        // real intent, so tests check action and extras the same way in both cases.
        return Intent.ACTION_CHOOSER.equals(sent.getAction()) ? (Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
    }

    @Test
    public void firstStartShowsTheEnglishFeedbackPageWithoutTheFullVersionButton() {
        assertEquals("file:///android_asset/np_feedback_en.html", page(feedback, R.id.wv_feedback));
        assertEquals(View.GONE, feedback.findViewById(R.id.btn_full).getVisibility());
    }

    @Test
    @Config(qualifiers = "fr")
    public void frenchDeviceGetsTheFrenchPages() throws Exception {
        assertEquals("file:///android_asset/np_feedback_fr.html", page(feedback, R.id.wv_feedback));
        feedback.findViewById(R.id.btn_help).performClick();
        // With the fr qualifier the help page also switches to its fr asset, so both screens pick
        // their page from the device language.
        NPHelpActivity help = NPHost.follow(feedback);
        assertEquals("file:///android_asset/np_help_fr.html", page(help, R.id.wv_help));
    }

    @Test
    public void helpFromTheFeedbackScreenAndTheListMenu() throws Exception {
        feedback.findViewById(R.id.btn_help).performClick();
        NPHelpActivity help = NPHost.follow(feedback);
        assertEquals("file:///android_asset/np_help_en.html", page(help, R.id.wv_help));
        // The first start is now done, so a second launch skips feedback and lands on the note
        // list.
        NoteListActivity list = NPHost.launch();
        shadowOf(list).clickMenuItem(R.id.menuitem_help);
        // The list's help menu item opens the feedback screen, not the help screen directly.
        assertTrue(NPHost.follow(list) instanceof NPFeedbackActivity);
    }

    @Test
    public void tellAFriendGoToNotesAndVideo() throws Exception {
        Intent tell = click(R.id.btn_tell);
        assertEquals(Intent.ACTION_SEND, tell.getAction());
        assertEquals(NPLicenceIAP.SHARE_LINK, tell.getStringExtra(Intent.EXTRA_TEXT));
        // btn_go starts the note list by explicit component, so the class name is checked rather
        // than an action.
        assertEquals(NoteListActivity.class.getName(), click(R.id.btn_go).getComponent().getClassName());
        Intent video = click(R.id.btn_video);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(NPLicenceIAP.HELP_VIDEO, video.getDataString());
    }

    @Test
    public void contactMailCarriesTheDiagnostics() {
        Intent mail = click(R.id.btn_contact);
        assertEquals("support@feedback.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String[] lines = mail.getStringExtra(Intent.EXTRA_TEXT).split("\n");
        NPLicenceIAP l = new NPLicenceIAP();
        assertEquals(l.getApp(), lines[5]);
        assertEquals(NPLicenceIAP.getMarket(), lines[6]);
        assertEquals(l.getDeviceName(), lines[7]);
        // After the version come en and US from Robolectric's default locale; the first five body
        // lines are not checked.
        assertEquals(NPLicenceIAP.getVERSION() + ":en:US:0", lines[8]);
    }

    @Test
    public void socialLinksLeaveThePageOthersLoadInIt() {
        WebView web = feedback.findViewById(R.id.wv_feedback);
        for (String url : new String[] {"https://www.facebook.com/", "https://twitter.com/x", "https://plus.google.com/x"}) {
            // True means the client handled the link itself, here by starting an activity that
            // views the same URL.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
            assertEquals(url, shadowOf(feedback).getNextStartedActivity().getDataString());
        }
        // Any other URL gives false, so the WebView loads it in place and no activity is started.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/"));
        assertNull(shadowOf(feedback).getNextStartedActivity());
    }
}

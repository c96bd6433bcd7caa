/*
 * Tests how the app follows the bought products of the store that NPHost.setUp binds as the
 * billing service, which the app reads when its screens start. The plain store offers the full
 * version at a price but refuses the purchase, while PaidStore reports it bought. Helpers imported
 * from SettingsJobsTest drive the device, the notes and the screens.
 */
package com.garlerix.notepadfree;

import static com.garlerix.notepadfree.SettingsJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceCategory;
import android.widget.ListView;

import com.garlerix.notepad.activity.NPSettingsActivity;
import com.garlerix.notepad.licence.NPNokiaIAB;
import com.nokia.payment.iap.aidl.NokiaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The licence: the upgrade offer, a paid store, and what the licence opens. */
@RunWith(RobolectricTestRunner.class)
public class LicenceJobsTest {

    /** A store that reports the full version bought. */
    static class PaidStore extends NokiaStoreStandIn {
        /**
         * Returning PRODUCT_ID in the bought list is what makes the app take the licence as full
         * in these tests.
         */
        @Override
        protected ArrayList<String> getBoughtProducts() {
            ArrayList<String> bought = new ArrayList<String>();
            bought.add(NPNokiaIAB.PRODUCT_ID);
            return bought;
        }
    }

    @Before
    public void setUp() throws Exception {
        NPHost.setUp();
        device();
    }

    static void notes(int n) {
        // Titles run from Note 0 to Note n-1.
        for (int i = 0; i < n; i++) note("Note " + i);
    }

    static NPSettingsActivity settingsAgain() throws Exception {
        // A fresh settings screen, so it reads the licence again from the store bound at that
        // moment.
        NPSettingsActivity s = NPHost.start(NPSettingsActivity.class, new Intent(NPHost.app, NPSettingsActivity.class));
        idle();
        return s;
    }

    @Test
    public void upgradeShowsThePriceAndThePurchaseIsRefused() throws Exception {
        notes(9);
        NoteListActivity list = list();
        shadowOf(list).clickMenuItem(R.id.menuitem_create);
        // With nine notes, creating another raises a dialog whose positive button opens settings.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        NPSettingsActivity s = NPHost.follow(list);
        idle();
        // The full preference shows the store's price as its summary.
        assertEquals(NokiaStoreStandIn.PRICE, s.findPreference("full").getSummary());
        s.findPreference("full").performClick(s.getPreferenceScreen());
        idle();
        // The store refuses the purchase, so no screen is started and the licence stays off.
        assertNull(shadowOf(s).getNextStartedActivity());
        assertFalse(list.getLicence());
    }

    @Test
    public void paidStoreLiftsTheLimitsAndReachesTheScreens() throws Exception {
        // Rebinding with PaidStore before any screen starts gives the full licence from the first
        // launch.
        NPHost.setUp(new PaidStore());
        notes(10);
        NoteListActivity list = list();
        assertTrue(list.getLicence());
        // NPMain, unpaid, would add its "unlimited notes" note.
        assertEquals(10, ((ListView) list.findViewById(R.id.listview_list)).getAdapter().getCount());

        shadowOf(list).clickMenuItem(R.id.menuitem_create);
        NoteEditActivity edit = NPHost.follow(list);
        idle();
        // A paid licence shows in the sent data as p=PAID, read back from the log tag GOO-SEND.
        edit.getGoo().send();
        java.util.List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("GOO-SEND");
        assertTrue(sent.get(sent.size() - 1).msg.contains("&p=PAID"));

        NPSettingsActivity s = settings(list);
        PreferenceCategory full = (PreferenceCategory) s.findPreference("fullcategory");
        assertEquals(s.getString(R.string.STR_You_are_Unlimited_), full.getTitle());
        // With the licence, the full-version category shows only the unlimited title and holds no
        // preferences.
        assertEquals(0, full.getPreferenceCount());
        backupDialog(s, 0);
        backupDialog(s, 1);
        // The restore copies to the device's fixed path /data/data/..., which this host lacks.
        assertFalse(new File("/data/data").exists());
        assertEquals(s.getString(R.string.STR_Notes_Restore_Failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void licenceFollowsTheStoreOnEachStart() throws Exception {
        NPHost.setUp(new PaidStore());
        // Each setUp rebinds the store, and a new settings screen follows it: the paid store
        // leaves no offer.
        assertEquals(0, ((PreferenceCategory) settingsAgain().findPreference("fullcategory")).getPreferenceCount());
        NPHost.setUp(new NokiaStoreStandIn());
        // Back on the plain store, the offer and its price return.
        assertEquals(NokiaStoreStandIn.PRICE, settingsAgain().findPreference("full").getSummary());
    }
}

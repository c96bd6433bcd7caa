/*
 * Hosts the note list screen and routes note actions between a list fragment, a note_edittwo edit
 * pane or NoteEditActivity, a group drawer, ads and licence callbacks. onCreate reads PT_MODE from
 * the preference service once. The two tablet modes inflate a layout holding both the list and the
 * edit pane, while phone mode shows only the list and hands opens and creations to
 * NoteEditActivity through Intent extras. Fragment arguments and Intent extras use the same
 * NEW_NOTE, _ID and GROUP keys. Group filtering, deletions and group moves keep the list selection
 * and the shown note in step, and the drawer is rebuilt from the note manager's groups at several
 * points.
 */
package com.garlerix.notepadfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.ListView;

import com.garlerix.drawer.DrawGroupAdapter;
import com.garlerix.groups.NPGroupActivity;
import com.garlerix.groups.NPGroupModel;
import com.garlerix.notepad.activity.NPSettingsActivity;
import com.garlerix.notepad.helpers.AdsHelper;
import com.garlerix.notepad.helpers.AdsLoaded;
import com.garlerix.notepad.helpers.NPBillingListener;
import com.garlerix.notepad.helpers.NPDataServices;
import com.garlerix.notepad.licence.NPLicenceIAP;
import com.garlerix.notepad.model.NPNoteModel;
import com.garlerix.notepad.services.Goo;
import com.garlerix.notepad.services.NPNoteManager;
import com.garlerix.notepad.services.NPPreferenceService;

import java.util.ArrayList;
import java.util.Calendar;

public class NoteListActivity extends Activity implements NoteListFragment.Callbacks, NoteEditFragment.EditCallbacks, AdsLoaded, NPDataServices,
        DatePickerDialog.OnDateSetListener, NPBillingListener {

    /**
     * Application context, used to build the managers and the upgrade dialog's settings Intent.
     */
    private Context mContext;
    private NPPreferenceService mPreferences;
    private Goo mGoo;
    /**
     * Assigned once in onCreate; every phone/tablet branch below compares it with the two tablet
     * constants or with PT_MODE_PHONE.
     */
    private int PT_MODE;
    private NPNoteManager mNoteManager;
    /**
     * Request code passed when the upgrade dialog starts NPSettingsActivity for a result.
     */
    private int REQUEST_CODE_SETTINGS = 97;
    private NPLicenceIAP mLicence;
    private boolean bFromShared = false;
    /**
     * Holds the note id read from getSHNote when onResume consumes a pending share in phone mode.
     */
    private long mSharedID = 0;
    private String TAG = "NP List Activity";
    /**
     * Starts at NO_GROUPS and changes only in filterByGroup; createNewNote maps NO_GROUPS to
     * DEFAULT_GROUP.
     */
    private int currentGroup = NPNoteManager.NO_GROUPS;
    private AdsHelper adsHelper;
    /**
     * False until loadAds has run; reported through areAdsLoaded.
     */
    private boolean adsloaded = false;
    /**
     * Set when an interstitial is shown in place of creating a note right away; onResume then
     * creates the note and clears it.
     */
    public boolean InterstitalCreateNewNote = false;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    /**
     * Rebuilt by each updateDrawerList call, with the "All Notes" entry first and the "Edit
     * Groups" entry last.
     */
    private ArrayList<NPGroupModel> mGroups;

    private DrawGroupAdapter drawerAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a list-view use event through mGoo on every resume.
        mGoo.log(Goo.EVENT_USE, Goo.FEA_VIEWLIST);
        mLicence.doResume();
        // The drawer is rebuilt on every resume, so its groups are reread from the note manager
        // after returning from another activity.
        updateDrawerList();

        boolean bshare = mPreferences.getSharePending();
        if (bshare) {
            // The pending flag is cleared before anything opens, so a share is consumed once; in
            // tablet modes it is cleared and nothing opens.
            mPreferences.setSharePending(false);
            if (this.PT_MODE == NPPreferenceService.PT_MODE_PHONE) {
                this.mSharedID = mPreferences.getSHNote();
                openNote(this.mSharedID);
            }
        }

        if (InterstitalCreateNewNote) {
            createNewNote();
            // Cleared after createNewNote, so returning from the interstitial creates exactly one
            // note.
            InterstitalCreateNewNote = false;
        }
    }

    /**
     * Sets the variable PT_MODE to the correct view size mode. Loads the proper layout based upon the PT_MODE variable. If it's LARGETABLET or
     * SMALLTABLET, loads the tablet specific layout and opens the last viewed note, the most recent note, or a new note.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mContext = this.getApplicationContext();

        adsHelper = new AdsHelper();
        adsHelper.activityMode();
        adsHelper.initAds(this);

        // The activity is passed as the NPBillingListener, so onGooglePlayReady and onAmazonReady
        // arrive back here.
        mLicence = new NPLicenceIAP(this, mContext, this);

        mNoteManager = new NPNoteManager();
        mNoteManager.doStart(mContext);
        mPreferences = new NPPreferenceService(mContext);

        // Must run after mLicence and mPreferences are assigned, because the mGoo constructor
        // takes both.
        gooSetup();

        PT_MODE = mPreferences.getPTMode();

        if (PT_MODE == NPPreferenceService.PT_MODE_LARGETABLET
                || PT_MODE == NPPreferenceService.PT_MODE_SMALLTABLET) {
            // The theme is set before setContentView so the layout inflates with the matching
            // theme.
            this.setTheme(R.style.Theme_Notepad_PTLarge);
            setContentView(R.layout.activity_note_tablet);
            // A stored last-open id of 0 means none is recorded; the code then falls back to the
            // newest entry from getLast, or to a blank new note when no entries exist.
            if (mPreferences.getLastOpenNote() == 0) {
                if (mNoteManager.entryExists()) {
                    long selectednote = mNoteManager.getLast().getmid();
                    loadNoteEditFragment(selectednote);
                    ((NoteListFragment) getFragmentManager().findFragmentById(R.id.note_list)).setNoteSelectedWithID(selectednote);
                } else {
                    ((NoteListFragment) getFragmentManager().findFragmentById(R.id.note_list)).addNewNoteListItem();
                    newNoteEditFragment();
                    ((NoteListFragment) getFragmentManager().findFragmentById(R.id.note_list)).setNoteSelectedWithID(1);
                }
            } else {
                long selectednote = mPreferences.getLastOpenNote();
                loadNoteEditFragment(selectednote);
                ((NoteListFragment) getFragmentManager().findFragmentById(R.id.note_list)).setNoteSelectedWithID(selectednote);
            }
        } else {
            this.setTheme(R.style.Theme_Notepad_PTPhone);

            setContentView(R.layout.activity_note_phone_list);

            ((NoteListFragment) getFragmentManager().findFragmentById(R.id.note_list)).setActivateOnItemClick(true);
        }

        // Looked up after setContentView, so both the tablet and phone layouts need drawer_layout
        // and left_drawer; updateDrawerList in onResume uses mDrawerList.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
    }

    /**
     * Applies a group filter to the list. On tablets it keeps the shown note if it is in that
     * group, otherwise it shows the group's top note, or the placeholder when the group is empty.
     * Example: group 3 is chosen while a note of group 2 is shown and the list is not empty, so
     * getTopNoteID's note opens.
     */
    public void filterByGroup(int groupid, String gtitle) {
        this.currentGroup = groupid;
        NoteListFragment nlf = (NoteListFragment) getFragmentManager().findFragmentById(R.id.note_list);
        nlf.setCurrentGroup(groupid, gtitle);
        nlf.refreshList();
        if (PT_MODE == NPPreferenceService.PT_MODE_LARGETABLET || PT_MODE == NPPreferenceService.PT_MODE_SMALLTABLET) {
            NoteEditFragment nef = (NoteEditFragment) getFragmentManager().findFragmentById(R.id.note_edittwo);
            long showingNoteID = nef.getID();
            int showingNoteGroup = mNoteManager.getNoteGroup(showingNoteID);
            if (groupid == showingNoteGroup) {
                nlf.setNoteSelected(showingNoteID);
            } else {
                boolean groupEmpty = nlf.isListEmpty();
                if (groupEmpty) {
                    openPlaceHolder();
                } else {
                    long noteToShow = nlf.getTopNoteID();
                    openNote(noteToShow);
                }
            }

        }
    }

    public void groupsActivity() {
        Intent groups = new Intent(this, NPGroupActivity.class);
        startActivity(groups);
    }

    /**
     * Builds the drawer rows as "All Notes" at index 0, then the manager's groups, then "Edit
     * Groups". Example: two groups give four rows. A new adapter is made on each call.
     */
    private void updateDrawerList() {
        mGroups = mNoteManager.listGroups();
        // Manage Groups Link
        NPGroupModel editgroups = new NPGroupModel();
        editgroups.setLinkName(DrawGroupAdapter.DRAWLINK_EDITGROUP);
        editgroups.setName(getResources().getString(R.string.STR_Edit_Groups));
        // Marked as not a group, so the adapter can tell the two link rows from real groups by
        // setGroup and setLinkName.
        editgroups.setGroup(false);

        // ALL NOTES
        NPGroupModel allgroups = new NPGroupModel();
        allgroups.setLinkName(DrawGroupAdapter.DRAWLINK_ALL);
        allgroups.setName(getResources().getString(R.string.STR_All_Notes));
        allgroups.setGroup(false);

        mGroups.add(0, allgroups);

        mGroups.add(editgroups);

        drawerAdapter = new DrawGroupAdapter(getApplicationContext(), R.layout.listitem_draw, R.id.tv_groupname, mGroups, this, mPreferences);

        mDrawerList.setAdapter(drawerAdapter);
    }

    /**
     * Called only from onGooglePlayReady when no licence is found; the edit pane exists only in
     * tablet modes, so its ads load only there.
     */
    private void loadAds() {
        adsHelper.interstitialSetting(this);
        ((NoteListFragment) getFragmentManager().findFragmentById(R.id.note_list)).loadAds();
        if (this.PT_MODE == NPPreferenceService.PT_MODE_LARGETABLET || this.PT_MODE == NPPreferenceService.PT_MODE_SMALLTABLET) {
            ((NoteEditFragment) getFragmentManager().findFragmentById(R.id.note_edittwo)).loadAds();
        }
        adsloaded = true;
    }

    private void gooSetup() {
        String incremental = Build.VERSION.INCREMENTAL;
        this.mGoo = new Goo(incremental, this.mPreferences, mLicence);
    }

    /**
     * Each path ends in one note being created. If an interstitial is allowed and actually shown,
     * creation waits until onResume through InterstitalCreateNewNote; otherwise the note is
     * created immediately.
     */
    public void showInterAdandCreateNote() {
        adsHelper.increaseInterCount();
        if (adsHelper.attemptInterstital()) {
            if (adsHelper.showInterstitialAd()) {
                InterstitalCreateNewNote = true;
            } else {
                createNewNote();
            }
        } else {
            createNewNote();
        }
    }

    /**
     * Blank editor with NEW_NOTE 1 and _ID 0; unlike createNewNote it passes no GROUP.
     */
    private void newNoteEditFragment() {
        Bundle arguments = new Bundle();
        arguments.putInt("NEW_NOTE", 1);
        arguments.putLong("_ID", 0);
        NoteEditFragment fragment = new NoteEditFragment();
        fragment.setArguments(arguments);
        getFragmentManager().beginTransaction().replace(R.id.note_edittwo, fragment).commit();
    }

    /**
     * Saves a note first and then opens it as an existing note. Its id is the current time in
     * milliseconds, its date is today (Calendar months are zero-based, so January is 0), and its
     * highlight colour and shape are 0. Title and body both take the "New Note" string.
     */
    private void newNoteFragment() {
        long mMID = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mHColor = 0;
        int mHShape = 0;

        NPNoteModel dc = new NPNoteModel();
        dc.setTitle(getResources().getString(R.string.STR_New_Note));
        dc.setmid(mMID);
        dc.setNotes(getResources().getString(R.string.STR_New_Note));
        dc.setYear(mYear);
        dc.setMonth(mMonth);
        dc.setDay(mDay);
        dc.setHColor(mHColor);
        dc.setHShape(mHShape);

        mNoteManager.setText(dc);

        loadNoteEditFragment(mMID);
    }

    /**
     * replace() swaps out whatever fragment is in the edit pane; NEW_NOTE 0 tells it to load the
     * note with id _ID.
     */
    private void loadNoteEditFragment(long id) {
        Bundle arguments = new Bundle();
        arguments.putInt("NEW_NOTE", 0);
        arguments.putLong("_ID", id);
        NoteEditFragment fragment = new NoteEditFragment();
        fragment.setArguments(arguments);
        getFragmentManager().beginTransaction().replace(R.id.note_edittwo, fragment).commit();
    }

    /**
     * Override method from Activity that creates the dialogs. Id 0 creates the Date Picker Dialog Box set to the current date, id 1 the file not
     * found Alert dialog box and id 3 the upgrade dialog box.
     *
     * @param id The id of the dialog to create
     */
    @Override
    public Dialog onCreateDialog(int id) {
        // Ids 0, 1 and 3 come from onDateRequestChanged, fileNotFoundDialog and
        // onShowUpgradeDialog; any other id returns null.
        Dialog dialog = null;
        if (id == 0) {
            final Calendar c = Calendar.getInstance();
            final int year = c.get(Calendar.YEAR);
            final int month = c.get(Calendar.MONTH);
            final int day = c.get(Calendar.DAY_OF_MONTH);
            // Managed dialogs are created once per id and then reused, so the picker starts on the
            // date of its first display. The activity is the OnDateSetListener, so the result
            // reaches onDateSet.
            dialog = new DatePickerDialog(this, this, year, month, day);

        } else if (id == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.STR_This_file_is_not_currently_availabl)).setTitle(
                    getResources().getString(R.string.STR_File_Not_Found));
            dialog = builder.create();
        } else if (id == 3) {
            // Logs an ask event each time the upgrade dialog is built.
            mGoo.log(Goo.EVENT_USE, Goo.FEA_ASK);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(getLayoutInflater().inflate(R.layout.dialog_upgrade, null)).setTitle(R.string.STR_Get_Organized_Now)
                    .setPositiveButton(R.string.STR_Upgrade, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent settings = new Intent(mContext, NPSettingsActivity.class);
                            // Upgrade opens settings for a result without creating a note.
                            startActivityForResult(settings, REQUEST_CODE_SETTINGS);
                        }
                    }).setNegativeButton(R.string.STR_Later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // User declined the upgrade
                            showInterAdandCreateNote();
                        }
                    });
            // "Later" and cancelling both lead to showInterAdandCreateNote, so leaving the dialog
            // without upgrading still creates the note the user asked for.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialogInterface) {
                    showInterAdandCreateNote();
                }
            });
            dialog = builder.create();
        }
        return dialog;
    }

    @Override
    public NPPreferenceService getPreferenceService() {
        return this.mPreferences;
    }

    @Override
    public NPNoteManager getNoteManager() {
        return this.mNoteManager;
    }

    @Override
    public int getPTMode() {
        return this.PT_MODE;
    }

    /**
     * Method that starts a new activity or fragment, depending on handset size. If handset is tablet sized it starts a new fragment with extras
     * stored in the arguments bundle passed by setArguments. Else it launches a new activity with the extras stored in the Intent. Both forms
     * pass the new note flag, the group and a new ID for the note.
     */
    @Override
    public void createNewNote() {

        mGoo.log(Goo.EVENT_USE, Goo.FEA_NEWNOTE);
        // The current filter becomes the new note's group; with no filter (NO_GROUPS) the note
        // goes to DEFAULT_GROUP.
        int currentGrp = currentGroup;
        if (currentGroup == NPNoteManager.NO_GROUPS) {
            currentGrp = NPNoteManager.DEFAULT_GROUP;
        }
        if (PT_MODE == NPPreferenceService.PT_MODE_LARGETABLET || PT_MODE == NPPreferenceService.PT_MODE_SMALLTABLET) {
            Bundle arguments = new Bundle();
            arguments.putInt("NEW_NOTE", 1);
            arguments.putInt("GROUP", currentGrp);
            // The new note's id is the current time in milliseconds, taken separately in each
            // branch.
            long newid = System.currentTimeMillis();
            arguments.putLong("_ID", newid);
            NoteEditFragment fragment = new NoteEditFragment();
            fragment.setArguments(arguments);
            getFragmentManager().beginTransaction().replace(R.id.note_edittwo, fragment).commit();
        } else {
            Intent addNote = new Intent(this, NoteEditActivity.class);
            addNote.putExtra("NEW_NOTE", 1);
            addNote.putExtra("GROUP", currentGrp);
            addNote.putExtra("_ID", System.currentTimeMillis());
            startActivity(addNote);
        }

    }

    /**
     * Opens the note the user selected for viewing. If device is tablet sized it loads a new fragment with the note. If device is handset sized
     * it starts a new activity.
     *
     * @param id The ID # of the note the user wants to open.
     */

    @Override
    public void openNote(long id) {
        // Tablets show the note in the edit pane; phones start NoteEditActivity with NEW_NOTE 0
        // and the id.
        if (PT_MODE == NPPreferenceService.PT_MODE_LARGETABLET || PT_MODE == NPPreferenceService.PT_MODE_SMALLTABLET) {
            loadNoteEditFragment(id);
        } else {
            Intent detailIntent = new Intent(this, NoteEditActivity.class);
            detailIntent.putExtra("NEW_NOTE", 0);
            detailIntent.putExtra("_ID", id);
            startActivity(detailIntent);

        }
    }

    @Override
    public void noteGroupsChanged() {

    }

    /**
     * Called after a note has been loaded. This method refreshes the list and sets the note as the currently selected note. Also calls the
     * updateDrawerList() method to refresh groups in the group drawer.
     */
    @Override
    public void noteLoaded(long id) {
        // Refreshes the list before selecting the id, so a note that was just created can be found
        // in the list.
        NoteListFragment nlf = (NoteListFragment) getFragmentManager().findFragmentById(R.id.note_list);
        nlf.refreshList();
        nlf.setNoteSelected(id);
        updateDrawerList();
    }

    @Override
    public void onDateRequestChanged() {
        showDialog(0);

    }

    /**
     * Triggered by Dialog Picker Widget. Passes the chosen date to the note edit fragment.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Day, month and year are passed unchanged in that order, and the month stays zero-based.
        // The phone branch looks for R.id.note_edit in this activity's fragment manager.
        if (PT_MODE == NPPreferenceService.PT_MODE_LARGETABLET || PT_MODE == NPPreferenceService.PT_MODE_SMALLTABLET) {
            ((NoteEditFragment) getFragmentManager().findFragmentById(R.id.note_edittwo)).setDate(dayOfMonth, monthOfYear, year);
        } else {
            ((NoteEditFragment) getFragmentManager().findFragmentById(R.id.note_edit)).setDate(dayOfMonth, monthOfYear, year);
        }
    }

    @Override
    public void highlightchanged(int s, int c) {
        // Only tablets have an edit pane to recolour; in phone mode the call does nothing.
        if (PT_MODE == NPPreferenceService.PT_MODE_LARGETABLET || PT_MODE == NPPreferenceService.PT_MODE_SMALLTABLET) {
            ((NoteEditFragment) getFragmentManager().findFragmentById(R.id.note_edittwo)).setColor(s, c);
        }
    }

    @Override
    public void fileNotFoundDialog() {
        showDialog(1);
    }

    @Override
    public void notesDeleted(ArrayList<Long> ids) {
        // nef is used only in tablet modes. If the shown note was among the deleted ids, the
        // editor is allowed to drop its data and the pane moves to the list's top note, or to the
        // placeholder when the list is now empty.
        NoteEditFragment nef = (NoteEditFragment) getFragmentManager().findFragmentById(R.id.note_edittwo);
        NoteListFragment nlf = (NoteListFragment) getFragmentManager().findFragmentById(R.id.note_list);
        if (PT_MODE == NPPreferenceService.PT_MODE_LARGETABLET || PT_MODE == NPPreferenceService.PT_MODE_SMALLTABLET) {
            long showingNoteID = nef.getID();
            if (ids.contains(showingNoteID)) {
                nef.allowDeleteData();
                boolean groupEmpty = nlf.isListEmpty();
                if (groupEmpty) {
                    openPlaceHolder();
                } else {
                    long noteToShow = nlf.getTopNoteID();
                    openNote(noteToShow);
                }
            }
        }
    }

    @Override
    public void actionBarReady() {
        invalidateOptionsMenu();
    }

    @Override
    public void MultiChoiceEnded() {
        // Applies to any mode other than PT_MODE_PHONE. It restores the list selection to the note
        // in the edit pane after multi-select, then rebuilds the drawer.
        if (PT_MODE != NPPreferenceService.PT_MODE_PHONE) {
            Long showing = ((NoteEditFragment) getFragmentManager().findFragmentById(R.id.note_edittwo)).getID();
            ((NoteListFragment) getFragmentManager().findFragmentById(R.id.note_list)).setNoteSelected(showing);
        }
        updateDrawerList();
    }

    @Override
    public void onTitleChanged(String s, long i) {
        ((NoteListFragment) getFragmentManager().findFragmentById(R.id.note_list)).updateTitleForID(s, i);
    }

    public boolean getLicence() {
        return mLicence.getLicenceSecond();
    }

    @Override
    public void onGooglePlayReady() {
        // Reads the licence, reports the paid state to mGoo, and loads ads only when
        // getLicenceSecond returns false.
        mLicence.getLicenceOnce();
        this.mGoo.updatePaid(mLicence.getLicenceSecond());
        if (getLicence() == false) {
            loadAds();
        }
    }

    @Override
    public void onGooglePlayStatusReady(String status) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG, "PO DESTROY");
        // Runs on every pause, so the licence object is torn down each time the activity leaves
        // the foreground and doResume is called again in onResume.
        mLicence.destroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On destroy mGoo.send runs first, and then GPdestroy.
        mGoo.send();
        mLicence.GPdestroy();
        Log.v(TAG, "GP SERVICE DESTROYED");
    }

    @Override
    public void onAmazonReady(boolean okay, int status) {
        // Only okay true with status 5456737 sets the licence to true; okay false and every other
        // status, including 0 and 988, set it to false.
        if (okay) {
            switch (status) {
                case 0:
                    this.mLicence.setLicenceOnce(false);
                    break;
                case 988:
                    this.mLicence.setLicenceOnce(false);
                    break;
                case 5456737:
                    this.mLicence.setLicenceOnce(true);
                    break;
                default:
                    this.mLicence.setLicenceOnce(false);
                    break;
            }
        } else {
            this.mLicence.setLicenceOnce(false);
        }
    }

    @Override
    public void onAmazonStatusReady(String status) {

    }

    @Override
    public void onAmazonPurchaseResponseString(String status) {

    }

    @Override
    public void onShowUpgradeDialog() {
        // When checkNumberOfEntriesStage2 holds, the upgrade dialog is shown, and its non-upgrade
        // exits still create a note; otherwise the note is created through the interstitial path.
        if (this.mNoteManager.checkNumberOfEntriesStage2()) {
            showDialog(3);
        } else {
            showInterAdandCreateNote();
        }
    }

    @Override
    public void openDrawer() {
        mDrawerLayout.openDrawer(Gravity.START);
    }

    @Override
    public void toggleDrawer() {
        // Opens the start-side drawer when closed and closes it when open.
        boolean open = mDrawerLayout.isDrawerOpen(Gravity.START);

        if (!open) {
            mDrawerLayout.openDrawer(Gravity.START);
        } else {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public void groupChanged(ArrayList<Long> ids) {
        // Rebuilds the drawer, since group counts or names may differ after notes are moved.
        updateDrawerList();
        if (PT_MODE == NPPreferenceService.PT_MODE_LARGETABLET || PT_MODE == NPPreferenceService.PT_MODE_SMALLTABLET) {
            NoteEditFragment nef = (NoteEditFragment) getFragmentManager().findFragmentById(R.id.note_edittwo);
            long showingNoteID = nef.getID();
            // Read after the move, so this is the shown note's new group.
            int showingNoteGroup = mNoteManager.getNoteGroup(showingNoteID);
            if (ids.contains(showingNoteID)) {
                nef.setGroupChanged();
            }
            // With a filter active and the shown note among the moved ids, the list re-filters to
            // the note's new group so the note stays listed and selected.
            if (this.currentGroup != NPNoteManager.NO_GROUPS) {
                if (ids.contains(showingNoteID)) {
                    filterByGroup(showingNoteGroup, mNoteManager.getGroupName(showingNoteGroup));
                }
            }
        }
    }

    @Override
    public Goo getGoo() {
        return mGoo;
    }

    public void openPlaceHolder() {
        if (PT_MODE == NPPreferenceService.PT_MODE_LARGETABLET || PT_MODE == NPPreferenceService.PT_MODE_SMALLTABLET) {
            // Loads the edit pane with the NO_NOTE_SELECTED id as an existing note; in phone mode
            // there is no pane, so nothing happens.
            loadNoteEditFragment(NoteEditFragment.NO_NOTE_SELECTED);
        }

    }

    @Override
    public boolean areAdsLoaded() {
        return adsloaded;
    }

}

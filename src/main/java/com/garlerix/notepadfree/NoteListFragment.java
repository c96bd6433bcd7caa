/*
 * Shows the notes of the current group in a list, refills it from the note manager on resume and
 * after edits, and lets the user check several rows to delete, highlight or move them to a group.
 * Row clicks and the results of bulk actions go to the host activity through Callbacks; onAttach
 * requires the host to implement it, and onDetach swaps in a no-op object. refreshList and
 * onResume refill the adapter through resetList, which loads the tile list for currentGroupId, may
 * append a placeholder "new note" row, and then shows the group title or today's date in the
 * header. The shared positions set is captured when an action item is picked. The delete, color
 * and group handlers read it afterwards, so they act on the selection as it stood at that moment.
 * The options menu handles search, sync (with a spinner in the create item), the tablet-mode
 * toggle, settings and help.
 */
package com.garlerix.notepadfree;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.garlerix.android.notepadshared.sync.SyncService;
import com.garlerix.groups.NPGroupActivity;
import com.garlerix.groups.NPGroupModel;
import com.garlerix.notepad.activity.NPFeedbackActivity;
import com.garlerix.notepad.activity.NPSettingsActivity;
import com.garlerix.notepad.helpers.AdsHelper;
import com.garlerix.notepad.helpers.AdsLoaded;
import com.garlerix.notepad.helpers.NPColorPickerDialog;
import com.garlerix.notepad.helpers.NPDataServices;
import com.garlerix.notepad.helpers.NPFontFormat;
import com.garlerix.notepad.helpers.NPListAdapterFrag;
import com.garlerix.notepad.helpers.NPMonthConverter;
import com.garlerix.notepad.helpers.NPRefreshListener;
import com.garlerix.notepad.helpers.NPTextLength;
import com.garlerix.notepad.model.NPNoteModel;
import com.garlerix.notepad.services.Goo;
import com.garlerix.notepad.services.NPNoteManager;
import com.garlerix.notepad.services.NPPreferenceService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

/**
 * A list fragment representing a list of Notes. This fragment
 * also supports tablet devices by allowing list items to be given an
 * 'activated' state upon selection. This helps indicate which item is
 * currently being viewed in a {@link NoteDetailFragment}.
 * <p/>
 * Activities containing this fragment MUST implement the {@link com.garlerix.notepadfree.NoteListFragment.Callbacks}
 * interface.
 */
public class NoteListFragment extends Fragment {

    // Note Variables

    private int PT_MODE;
    /**
     * Built and started in onCreate with the application context. Every read and write of notes
     * and groups in this fragment goes through it.
     */
    private NPNoteManager mNoteManager;
    private ImageButton mDoSearch;
    private NPPreferenceService mPreferences;
    private Context mContext;
    private TextView vDate;
    private TextView vDateLargeTablet;

    private NPTextLength mTextLength;
    private ProgressBar mSyncProgress;
    /**
     * Request code shared by the settings and upgrade launches. onActivityResult restarts the list
     * activity whenever a result comes back with this code.
     */
    private int REQUEST_CODE_SETTINGS = 97;
    private AdView mAdView;
    private Goo mGoo;

    private LinearLayout vBackground;

    /**
     * The last list loaded by resetList or by a search that found something. isListEmpty and
     * updateTitleForID read this list, not the adapter.
     */
    private ArrayList<NPNoteModel> mNoteModels;
    /**
     * Day, month and year are captured once in onCreate, so the header date stays fixed for as
     * long as the fragment lives.
     */
    private int cDay;
    private int cMonth;
    private int cYear;
    /**
     * Header text of the form day plus month name. It is built in onCreateOptionsMenu and in
     * onResume, and setGroupTitle shows it when no group is chosen.
     */
    private String tempdate;
    private NPRefreshListener mRefreshlistener;
    private LinearLayout mNoResultLayout;
    private LinearLayout mSearchLayout;
    private ImageView buttonCloseSearch;

    private ListView mList;
    private AdapterView.OnItemClickListener mListClickListener;
    private AbsListView.MultiChoiceModeListener mChoiceListener;
    private MenuItem mMenuItemProgress;
    /**
     * Snapshot of the checked adapter positions, taken in onActionItemClicked. deleteNotes,
     * mColorSetListener and the group dialog read it after the action mode has ended and the
     * adapter selection has been cleared.
     */
    private Set<Integer> positions;

    private String mSearchTerm;
    private EditText vSearchTerm;
    private boolean bSearchBarVisible = false;
    private LinearLayout mFillerSpace;
    private TextView mSearchTextView;

    /**
     * Once addNewNoteListItem sets this, nothing here clears it, so every later resetList appends
     * the placeholder row.
     */
    private boolean bNewNoteDummyItem = false;
    /**
     * One-shot selection request from setNoteSelectedWithID. onResume applies it and then clears
     * it.
     */
    private boolean bNoteToSelectFlag = false;
    private long noteToSelectID = 0;

    private int MENU_GROUP = 100;
    private int MENU_GROUP_ALL = 99;
    /**
     * Group filter passed to getTileList. NO_GROUPS lists notes from all groups and makes the
     * header show the date instead of a title.
     */
    private int currentGroupId = NPNoteManager.NO_GROUPS;
    private String currentGroupTitle = "";

    private NPFontFormat mFontFormat;
    private Dialog hdialog;

    // Note List Adapter
    private NPListAdapterFrag mListAdapter;

    /**
     * Filled by getGroupList in onStart. The index chosen in the group dialog, which shows
     * mGroupsString, is used directly in mGroups, so both must come from the same listing.
     */
    private ArrayList<NPGroupModel> mGroups;
    private String[] mGroupsString;
    private HashMap mGroupsHash;

    /**
     * Only sets the flag. The placeholder row appears at the next resetList, for example through
     * refreshList or onResume.
     */
    public void addNewNoteListItem() {
        bNewNoteDummyItem = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result for the settings request, including cancel, finishes the host and starts a
        // new NoteListActivity, so the list is built again from scratch under the current
        // preferences.
        if (requestCode == REQUEST_CODE_SETTINGS) {
                getActivity().finish();
                Intent in = new Intent(getActivity(), NoteListActivity.class);
                startActivity(in);

        }
    }

    /**
     * The serialization (saved instance state) Bundle key representing the
     * activated item position.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";

    /**
     * The fragment's current callback object, which is notified of list item
     * clicks.
     */
    private Callbacks mCallbacks = sNoteCallbacks;

    /**
     * The current activated item position.
     */
    private int mActivatedPosition = ListView.INVALID_POSITION;

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {

        public void openNote(long id);

        public void createNewNote();

        /**
         * Called only in the two tablet modes, with the ids of the notes just deleted.
         */
        public void notesDeleted(ArrayList<Long> deletedids);

        /**
         * Receives the ids of every note moved by the group dialog, after the list has been
         * reloaded.
         */
        public void groupChanged(ArrayList<Long> ids);

        /**
         * Receives the two values that setColor returns for one note. It is called once per
         * highlighted note and never in phone mode.
         */
        public void highlightchanged(int s, int c);

        public void onShowUpgradeDialog();

        /**
         * Reported once per selection session: by onDestroyActionMode when no dialog is pending,
         * otherwise by whichever dialog path finishes the work.
         */
        public void MultiChoiceEnded();

        public void openDrawer();

        public void noteGroupsChanged();

        public void toggleDrawer();


    }

    /**
     * A dummy implementation of the {@link Callbacks} interface that does
     * nothing. Used only when this fragment is not attached to an activity.
     */
    private static Callbacks sNoteCallbacks = new Callbacks() {
        @Override
        public void openNote(long id) {
        }

        @Override
        public void createNewNote() {

        }

        @Override
        public void noteGroupsChanged() {
        }

        @Override
        public void notesDeleted(ArrayList<Long> deletedids) {
        }

        @Override
        public void groupChanged(ArrayList<Long> ids) {

        }

        @Override
        public void highlightchanged(int s, int c) {

        }

        @Override
        public void onShowUpgradeDialog() {

        }

        @Override
        public void MultiChoiceEnded() {

        }

        @Override
        public void openDrawer() {

        }

        @Override
        public void toggleDrawer() {

        }

    };

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public NoteListFragment() {
    }

    /**
     * The host is also cast to NPDataServices and NoteListActivity, so it must be all three types
     * or a ClassCastException follows. PT_MODE is read here because onCreate and onCreateView
     * depend on it, and both run after attach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException(
                    "Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;

        NPDataServices ds = (NPDataServices) activity;
        NoteListActivity listActivity = (NoteListActivity) activity;
        mGoo = ds.getGoo();

        PT_MODE = ds.getPTMode();

    }

    /**
     * Flag to handle if ads were already loaded
     */
    private boolean adsloaded = false;

    /**
     * Ads the helper manager
     */
    private AdsHelper adsHelper;
    /**
     * The Admob native content view
     */
    private NativeExpressAdView admobnativeView;

    /**
     * The Amazon ad view
     */
    private AdLayout amazonAdView;

    /**
     * The Admob banner view
     */
    private AdView admobAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this.getActivity().getApplicationContext();

        mNoteManager = new NPNoteManager();
        mNoteManager.doStart(mContext);
        mPreferences = new NPPreferenceService(mContext);

        setHasOptionsMenu(true);

        mNoteModels = new ArrayList<NPNoteModel>();
        mListAdapter = new NPListAdapterFrag(mContext, R.layout.layout_listitem_frag, PT_MODE);
        mFontFormat = new NPFontFormat(mPreferences, mContext);

        Calendar c = Calendar.getInstance();
        cYear = c.get(Calendar.YEAR);
        cMonth = c.get(Calendar.MONTH);
        cDay = c.get(Calendar.DAY_OF_MONTH);

        // Needs the font size from mFontFormat, so it must follow that line. Its dialog scale sets
        // the size of the color picker.
        mTextLength = new NPTextLength(mContext, mFontFormat.getFontSize());


        // Refreshes the list after a sync and ends the sync progress
        mRefreshlistener = new NPRefreshListener() {

            // Sync listener callback: vibrates for 300 ms, then clears the adapter and reloads the
            // current group.
            @Override
            public void doRefresh() {
                vibrate();
                refreshList();
            }

            @Override
            public void endProgress() {
                hideSyncProgress();
            }

        };



        mListClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View view, int position, long id) {


                    // The position indexes adapter rows. When the placeholder row is clicked,
                    // openNote receives its fixed id of 1.
                    NPNoteModel npm = mListAdapter.getItem(position);
                    mCallbacks.openNote(npm.getmid());

                    // In tablet modes the clicked row becomes the only selected row, so the list
                    // marks the note being viewed. Phone mode leaves the selection as it was.
                    if (PT_MODE != NPPreferenceService.PT_MODE_PHONE) {
                        mListAdapter.clearSelection();
                        mListAdapter.setNewSelection(position, true);
                    }

            }
        };

        // Multi Select Mode
        mChoiceListener = new AbsListView.MultiChoiceModeListener() {

            // Number of checked rows shown in the title. It goes up by one on check and down by
            // one on uncheck, and is reset when an action runs and when the mode ends.
            private int nr = 0;
            // Set when the delete or highlight dialog is shown. While it is true, ending the
            // action mode does not report MultiChoiceEnded, and the end clears it. That call is
            // left to deleteNotes, colorChanged, colorRemoved and the delete dialog's No, which
            // make it after their work and refresh.
            private boolean dialogCalled = false;

            // Returning false tells the framework the menu was not changed.
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

                //  not used
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

                // Removes every checked mark, including any left from a single-row highlight, so
                // the next session starts with no selection.
                mListAdapter.clearSelection();
                nr = 0;
                if (!dialogCalled) {
                    mCallbacks.MultiChoiceEnded();
                }
                dialogCalled = false;

            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {


                // The adapter selection is cleared on entry, so a row already highlighted by a
                // tablet click or setNoteSelected is not counted in getCurrentCheckedPosition.
                getActivity().getMenuInflater().inflate(R.menu.list_select_menu, menu);
                mListAdapter.clearSelection();

                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                // Read before any dialog opens. The action mode ends at the bottom of this method
                // and clears the adapter selection, so the dialogs rely on this copy.
                positions = mListAdapter.getCurrentCheckedPosition();
                switch (item.getItemId()) {
                    case R.id.mi_delete:

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        String msg;
                        // One row uses the single-note message. With three rows the message is
                        // STR_Delete, then 3, then STR_Notes, then a question mark.
                        if (positions.size() == 1) {
                            msg = getResources().getString(R.string.STR_Delete_This_Note);
                        } else {
                            msg = getResources().getString(R.string.STR_Delete) + " " +
                                    positions.size() + " " + getResources().getString(R.string.STR_Notes) + "?";
                        }

                        // Not cancelable, so the dialog closes only through Yes or No, and both
                        // paths end by reporting MultiChoiceEnded.
                        builder.setMessage(msg).setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.STR_Yes),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                deleteNotes();
                                            }
                                        })
                                .setNegativeButton(getResources().getString(R.string.STR_No),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int id) {
                                                dialog.cancel();
                                                mCallbacks.MultiChoiceEnded();
                                            }
                                        });


                        // Set before mode.finish() below, so onDestroyActionMode holds back
                        // MultiChoiceEnded until deleteNotes or the No button reports it.
                        dialogCalled = true;

                        AlertDialog alert = builder.create();
                        alert.show();

                        break;

                    // The picker starts at red. Its result arrives in mColorSetListener, which
                    // works on the saved positions.
                    case R.id.mi_highlight:
                        int initialColor = Color.RED;
                        NPColorPickerDialog cp = new NPColorPickerDialog(getActivity(),
                                mColorSetListener, initialColor,mTextLength.getDialogScale());


                        dialogCalled = true;
                        cp.show();
                        break;
                    // dialogCalled is not set for groups, so ending the mode reports
                    // MultiChoiceEnded at once. Picking a group later reports groupChanged, and
                    // dismissing the dialog reports nothing more.
                    case R.id.mi_group:



                        AlertDialog.Builder gdialog = new AlertDialog.Builder(getActivity());
                        gdialog.setTitle(R.string.STR_Groups);
                        gdialog.setItems(mGroupsString, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // group selected
                                NPGroupModel selected = mGroups.get(which);
                                // The index which is used directly in mGroups. This depends on
                                // mGroupsString listing the groups in the same order.
                                int groupid = selected.getID();
                                ArrayList<Long> noteIds = new ArrayList<Long>();

                                // Every note is assigned before the reload, because the positions
                                // point at rows of the list as it was before the change.
                                for (Integer pos : positions){
                                    NPNoteModel note = mListAdapter.getItem(pos);
                                    mNoteManager.setGroup(note.getmid(), groupid);
                                    noteIds.add(note.getmid());


                                }

                                refreshList();
                                mCallbacks.groupChanged(noteIds);

                            }


                        });


                        AlertDialog galert = gdialog.create();
                        galert.show();

                        break;
                    default:
                        break;
                }

                // Every action ends the mode right away. Any dialog it opened stays up and works
                // from the snapshot in positions.
                mode.finish();
                nr = 0;

                return false;
            }

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {


                if (checked) {
                    nr++;

                    // The adapter mirrors each checked state, which is what
                    // getCurrentCheckedPosition reads back. Checking two rows and unchecking one
                    // sets the title to 1 followed by STR_selected.
                    mListAdapter.setNewSelection(position, checked);
                } else {
                    nr--;
                    mListAdapter.removeSelection(position);
                }
                mode.setTitle(nr + " " + getResources().getString(R.string.STR_selected));

            }
        };

    }

    /**
     * All ids are read from the adapter before refreshList, because the reload removes the deleted
     * rows and shifts the positions.
     */
    private void deleteNotes() {

        ArrayList<Long> deletedIds = new ArrayList<Long>();

        for (Integer pos : positions){
            NPNoteModel note = mListAdapter.getItem(pos);
            mNoteManager.deleteEntry(note.getmid());

            // Store Id to update Tablet List if deleted
            if (PT_MODE == NPPreferenceService.PT_MODE_LARGETABLET
                    || PT_MODE == NPPreferenceService.PT_MODE_SMALLTABLET) {
                // In phone mode the list stays empty and the host callback below is skipped.
                deletedIds.add(note.getmid());
            }
        }

        refreshList();

        // Delete Note from Tablets
        if (PT_MODE == NPPreferenceService.PT_MODE_LARGETABLET
                || PT_MODE == NPPreferenceService.PT_MODE_SMALLTABLET) {
            mCallbacks.notesDeleted(deletedIds);
        }

        mCallbacks.MultiChoiceEnded();
    }

    /**
     * Receives the result of the picker opened from the action mode. Both methods loop over the
     * saved positions and then reload the list.
     */
    private NPColorPickerDialog.OnColorChangedListener mColorSetListener = new NPColorPickerDialog.OnColorChangedListener() {

        @Override
        public void colorChanged(int color) {

                mGoo.log(Goo.EVENT_USE, Goo.FEA_HIGHLIGHT);

                // Set Highlight
                for (Integer pos: positions){
                    NPNoteModel note = mListAdapter.getItem(pos);

                    // The pair returned for each note is sent on in tablet modes, so highlighting
                    // three notes makes three highlightchanged calls.
                    int[] sc = mNoteManager.setColor(note.getmid(), color);

                    // Update Tablet
                    if (PT_MODE != NPPreferenceService.PT_MODE_PHONE) {
                        mCallbacks.highlightchanged(sc[0], sc[1]);
                    }
                }
                refreshList();
                mCallbacks.MultiChoiceEnded();


        }

        // Unlike colorChanged, no tablet callback is made here; the host only hears
        // MultiChoiceEnded.
        @Override
        public void colorRemoved() {

            mGoo.log(Goo.EVENT_USE, Goo.FEA_HIGHLIGHT);


            // Remove Highlight
            for (Integer pos: positions){
                NPNoteModel note = mListAdapter.getItem(pos);

                mNoteManager.removeColor(note.getmid());
            }
            refreshList();
            mCallbacks.MultiChoiceEnded();




        }


    };

    private void showColorDialog() {
        mGoo.log(Goo.EVENT_USE, Goo.FEA_HIGHLIGHT);
        int initialColor = Color.RED;
        NPColorPickerDialog cp = new NPColorPickerDialog(mContext,
                mColorSetListener, initialColor,mTextLength.getDialogScale());
        cp.show();
    }

    /**
     * Only records the request. onResume applies it after it has reloaded the rows.
     */
    public void setNoteSelectedWithID(long id) {
        bNoteToSelectFlag = true;
        noteToSelectID = id;
    }

    /**
     * Checks mNoteModels, so the placeholder row does not count, and after a search the answer
     * reflects the search results.
     */
    public boolean isListEmpty() {
        boolean result = true;
        if (mNoteModels.size() > 0) {
            result = false;
        }

        return result;
    }

    /**
     * The adapter must hold at least one row. If no note exists but the placeholder was added, row
     * 0 is the placeholder and the result is 1.
     */
    public long getTopNoteID() {
        NPNoteModel note;
        long firstnote;

        note = mListAdapter.getItem(0);
        firstnote = note.getmid();

        return firstnote;
    }

    /**
     * Clears the selection first and marks only the first matching row, unlike the onResume path,
     * which marks every match.
     */
    public void setNoteSelected(long id) {
        mListAdapter.clearSelection();
        NPNoteModel note;
        int leng = mListAdapter.getCount();
        for (int i = 0; i < leng; i++) {
            note = mListAdapter.getItem(i);
            if (id == note.getmid()) {
                mListAdapter.setNewSelection(i, true);
                break;
            }
        }
    }

    /**
     * Only the first note with the id gets the new title. The list is then reloaded from the note
     * manager.
     */
    public void updateTitleForID(String title, long id) {
        int leng = mNoteModels.size();

        for (int i = 0; i < leng; i++) {
            if (id == mNoteModels.get(i).getmid()) {
                mNoteModels.get(i).setTitle(title);
                break;
            }
        }
        refreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Large tablets get their own layout, which holds the date view. Phones and small tablets
        // share the phone layout.
        int layoutres = R.layout.frag_list_phone;

        if (PT_MODE == NPPreferenceService.PT_MODE_LARGETABLET) {
            layoutres = R.layout.frag_list_largetablet;
        }

        View rootView = inflater.inflate(layoutres, container, false);

        // Setup Ads
        admobnativeView = (NativeExpressAdView) rootView.findViewById(R.id.ad_view_native);
        amazonAdView = (AdLayout) rootView.findViewById(R.id.amazon_adview);
        admobAdView = (AdView) rootView.findViewById(R.id.admob_banner_adview);
        if (PT_MODE == NPPreferenceService.PT_MODE_LARGETABLET) {
            // Found only in large-tablet mode. Every other use of vDateLargeTablet is guarded by
            // the same mode check.
            vDateLargeTablet = (TextView) rootView.findViewById(R.id.addateb);
        }

        mList = (ListView) rootView.findViewById(R.id.listview_list);
        // The adapter was built in onCreate, so a recreated view is attached to the same rows.
        mList.setAdapter(mListAdapter);


        mFillerSpace = (LinearLayout) rootView.findViewById(R.id.ll_leftmargin);

        TextView t = (TextView) rootView.findViewById(R.id.tv_result);
        mFontFormat.ApplyFontTheme(t);
        mNoResultLayout = (LinearLayout) rootView.findViewById(R.id.ll_noresult);
        mNoResultLayout.setVisibility(View.GONE);

        // Search
        mSearchTextView = (TextView) rootView.findViewById(R.id.tv_searchentry);
        mFontFormat.ApplyFontTheme(mSearchTextView);
        ImageButton mDoSearch = (ImageButton) rootView.findViewById(R.id.button_dosearch);
        mDoSearch.setAlpha(150);

        mDoSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty search field is ignored, and the list keeps what it shows.
                if (!mSearchTextView.getText().toString().equals("")) {
                    doSearch();
                }
            }
        });

        mSearchLayout = (LinearLayout) rootView.findViewById(R.id.ll_search);
        mSearchLayout.setVisibility(View.GONE);

        buttonCloseSearch = (ImageView) rootView.findViewById(R.id.button_closesearch);
        buttonCloseSearch.setAlpha(150);
        buttonCloseSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mSearchLayout.setVisibility(View.GONE);
                mNoResultLayout.setVisibility(View.GONE);

                // Closing the search reloads the current group only when some note exists;
                // otherwise the adapter is left as it is.
                if (mNoteManager.entryExists()) {
                    mListAdapter.clear();
                    resetList();
                }

                bSearchBarVisible = false;

            }
        });

        vBackground = (LinearLayout) rootView.findViewById(R.id.ll_background);

        // SetListeners

        mList.setOnItemClickListener(mListClickListener);

        // Multi Select
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        // A long press starts the action mode handled by mChoiceListener. A plain tap still goes
        // to mListClickListener.
        mList.setMultiChoiceModeListener(mChoiceListener);


        return rootView;
    }

    /**
     * Ads load only in phone mode. adsloaded is set only when a banner is shown, and onResume
     * checks it before calling adsHelper.
     */
    public void loadAds() {
        if (PT_MODE == NPPreferenceService.PT_MODE_PHONE) {
			/*
			 * Load banner ads
			 */
            adsHelper = new AdsHelper();
            adsHelper.activityMode();
            adsHelper.adDisplaySetting(admobnativeView, amazonAdView,
                    admobAdView);
            if (adsHelper.showBanner()) {
                adsHelper.showBannerAds(getActivity());
                adsloaded = true;
            }
        }
    }

    /**
     * The group list is rebuilt on every start, so the group dialog shows groups changed while the
     * fragment was stopped.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Grouping
        getGroupList();


    }


    /**
     * This Method is called  every time user comes back to the List
     */
    @Override
    public void onResume() {
        super.onResume();

        if (adsloaded) {
            adsHelper.onresume();
        }
        NPDataServices ds = (NPDataServices) getActivity();
        // The Goo object is fetched again from the host on each resume instead of keeping the one
        // from onAttach.
        mGoo = ds.getGoo();

        // To initialise filler area
        mFontFormat.applyListBackground(mFillerSpace);
        Drawable bg = mFillerSpace.getBackground();

        // A null background fails the instanceof test too. Only a bitmap background is set to
        // tile, so it repeats when the list is overscrolled.
        if (bg != null && bg instanceof BitmapDrawable) {
            // filler section is filled with custom image -> fill space
            // on overscroll with repeating of image
            BitmapDrawable bmp = (BitmapDrawable) bg;

            bmp.mutate(); // make sure that we aren't sharing state anymore
            bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        }
        // Set back in every case, including when the drawable is not a bitmap.
        mFillerSpace.setBackgroundDrawable(bg);


        // set date in for Large Tablet
        if (PT_MODE == NPPreferenceService.PT_MODE_LARGETABLET) {
            NPMonthConverter mNPMonthConverter = new NPMonthConverter();
            // The field is set here too, as setGroupTitle in resetList below reads it. Calendar
            // months start at 0, so on 5 March cDay is 5 and cMonth is 2.
            tempdate = cDay + " " + mNPMonthConverter.getMonthString(mContext, cMonth, false);
            vDateLargeTablet.setText(tempdate);
            mFontFormat.ApplyDateFontTheme(vDateLargeTablet);
        }

        mListAdapter.setDate_Format_Show(mPreferences.getDateFormat(), mPreferences.showDatesInTabletMode());


        mFontFormat.ApplyBackground(vBackground);

        // handle new item to mList
        if (mNoteManager.entryExists()) {
            // The adapter is cleared first, because resetList only appends rows.
            mListAdapter.clear();
            resetList();



        } else {
            // With no notes, tablets still reload so the placeholder row and the header can
            // appear. Phones leave the adapter untouched.
            if (PT_MODE != NPPreferenceService.PT_MODE_PHONE) {
                mListAdapter.clear();
                resetList();
            }
        }


        // This selection is applied once, only after the reload above, so the rows exist. Every row
        // with the id is marked, and earlier selections are not cleared.
        if (bNoteToSelectFlag) {

            NPNoteModel note;
            int leng = mListAdapter.getCount();
            for (int i = 0; i < leng; i++) {
                note = mListAdapter.getItem(i);
                if (noteToSelectID == note.getmid()) {
                    mListAdapter.setNewSelection(i, true);
                }
            }
            bNoteToSelectFlag = false;
        }

        ActionBar actionBar = getActivity().getActionBar();

        // Theme value "0" selects one action bar image; any other value selects the other.
        if (mPreferences.getTheme().equals("0")) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.paperimage_actionbar));
        } else {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.paperimage_actionbaryel));
        }

        // Invalidate to start activity menu
        getActivity().invalidateOptionsMenu();

        // The host must also implement AdsLoaded. Ads are loaded only once it reports they are
        // ready.
        AdsLoaded al = (AdsLoaded) getActivity();

        if (al.areAdsLoaded()) {
            loadAds();
        }

    }


    /**
     * Only stores the group. It takes effect at the next resetList, which reloads the list and the
     * header.
     */
    public void setCurrentGroup(int id, String title) {
        currentGroupId = id;
        currentGroupTitle = title;
    }


    private void resetList() {

        // Precondition: the adapter has been cleared, since this method only appends. Groups are
        // reloaded before the rows are added.
        mListAdapter.reloadGroups();
        // A search instead passes 50, the term, true and group 0, so the two lists can hold
        // different notes.
        mNoteModels = mNoteManager.getTileList(0, null, false, currentGroupId, false);

        for (NPNoteModel entry : mNoteModels) {
            mListAdapter.add(entry);
        }

        // add Item for New Entry
        if (bNewNoteDummyItem) {
            // The placeholder is dated today, and its id is fixed at 1, which is what a click on
            // it passes to openNote.
            NPNoteModel n = new NPNoteModel();
            n.setTitle(getResources().getString(R.string.STR_New_Note));
            Calendar c = Calendar.getInstance();
            n.setMonth(c.get(Calendar.MONTH));
            n.setDay(c.get(Calendar.DAY_OF_MONTH));
            n.setYear(c.get(Calendar.YEAR));
            n.setmid(1);

            // With no group filter the placeholder goes to DEFAULT_GROUP; otherwise it takes the
            // group being shown.
            if (currentGroupId == NPNoteManager.NO_GROUPS) {
                n.setGroup(NPNoteManager.DEFAULT_GROUP);
            } else {
                n.setGroup(currentGroupId);
            }

            mListAdapter.add(n);
        }


        // Set Title to SubMenu
        setGroupTitle(currentGroupId, currentGroupTitle);

    }

    private void vibrate() {
        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 300 ms after a sync refresh.
        v.vibrate(300);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {

        }
    }

    public void refreshList() {

        // Before onCreate the adapter is null and the call does nothing, so the sync listener and
        // the host can call this at any time.
        if (mListAdapter != null) {
            mListAdapter.clear();
            resetList();
        }
    }

    public void doSearch() {
        mSearchTerm = mSearchTextView.getText().toString();

        ArrayList<NPNoteModel> tempArrayList = new ArrayList<NPNoteModel>();
        // Searches notes from all groups and ignores currentGroupId. It adds no placeholder row
        // and leaves the header as it is.
        tempArrayList = mNoteManager.getTileList(50, mSearchTerm, true, 0, false);

        // No hits shows the no-result panel and empties the adapter but keeps the old mNoteModels,
        // so isListEmpty still describes the earlier list.
        if (tempArrayList.isEmpty()) {
            mNoResultLayout.setVisibility(View.VISIBLE);
            mListAdapter.clear();

        } else {
            mNoResultLayout.setVisibility(View.GONE);
            mNoteModels = tempArrayList;

            mListAdapter.clear();
            mListAdapter.reloadGroups();
            for (NPNoteModel entry : mNoteModels) {
                mListAdapter.add(entry);
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sNoteCallbacks;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    public void setActivateOnItemClick(boolean activateOnItemClick) {
    }

    /**
     * Store all groups information in mGroups Hash Map
     */
    private void getGroupList() {
        NPNoteManager.HashString hs = mNoteManager.new HashString();
        // The group list must be loaded first, because listGroupsHash builds the labels and the
        // map from it.
        mGroups = mNoteManager.listGroups();
        hs = mNoteManager.listGroupsHash(mGroups, mGroupsString);
        mGroupsHash = hs.getHash();
        mGroupsString = hs.getString();
    }

    /**
     * Shows the group title, or the date when no group is selected
     *
     * @param groupid    Current Group ID
     * @param groupTitle Current Title
     */
    public void setGroupTitle(int groupid, String groupTitle) {

        // With NO_GROUPS the date in tempdate is shown, for example 5 followed by the month name;
        // otherwise the group title is shown. On phones and small tablets vDate stays null until
        // onCreateOptionsMenu, so it is checked first.
        if (groupid == NPNoteManager.NO_GROUPS) {

            if (PT_MODE == NPPreferenceService.PT_MODE_LARGETABLET) {
                vDateLargeTablet.setText(tempdate);
            } else {
                if (vDate != null) {
                    vDate.setText(tempdate);
                }
            }
        } else {

            if (PT_MODE == NPPreferenceService.PT_MODE_LARGETABLET) {
                vDateLargeTablet.setText(groupTitle);
            } else {
                if (vDate != null) {
                    vDate.setText(groupTitle);
                }
            }
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {


        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Hides the home icon and the title, so only the menu items and, on phones and small
        // tablets, the custom date view remain.
        ActionBar actionBar = getActivity().getActionBar();

        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        if (mPreferences.getTheme().equals("0")) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.paperimage_actionbar));
        } else {
            actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.paperimage_actionbaryel));
        }


        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.frag_list_menu, menu);


        // The create item also hosts the sync spinner, which the sync case and hideSyncProgress
        // swap in and out.
        mMenuItemProgress = menu.findItem(R.id.menuitem_create);

        NPMonthConverter mNPMonthConverter = new NPMonthConverter();
        // Built from the date captured in onCreate. Calendar months start at 0, so on 5 March
        // cMonth is 2.
        tempdate = cDay + " " + mNPMonthConverter.getMonthString(mContext, cMonth, false);

        // For Show full Date on Menu - Only for phones/SmallTablets
        if (PT_MODE == NPPreferenceService.PT_MODE_PHONE
                || PT_MODE == NPPreferenceService.PT_MODE_SMALLTABLET) {

            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.layout_actionbar_list);
            // The date view lives in the action bar's custom view on these modes and is found only
            // here. setGroupTitle then fills it.
            vDate = (TextView) actionBar.getCustomView().findViewById(R.id.addateb);
            setGroupTitle(currentGroupId, currentGroupTitle);
            mFontFormat.ApplyDateFontTheme(vDate);

        }


    }

    private void hideSyncProgress() {
        // Removing the action view brings back the create item's normal icon.
        mMenuItemProgress.setActionView(null);
        mMenuItemProgress.collapseActionView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menuitem_create:
                mGoo.log(Goo.EVENT_USE, Goo.FEA_NEWNOTE);
                NoteListActivity n = (NoteListActivity) getActivity();
                // With a licence the entry limit is skipped. Otherwise checkNumberOfEntries
                // chooses between creating a note and showing the upgrade dialog.
                if (n.getLicence()) {
                    // If Licence is registered, dont't check Number of entries
                    mCallbacks.createNewNote();
                } else {
                    if (mNoteManager.checkNumberOfEntries()) {
                        mCallbacks.createNewNote();
                    } else {
                        mCallbacks.onShowUpgradeDialog();
                    }
                }
                return true;
            case R.id.menuitem_group:
                mCallbacks.toggleDrawer();
                return true;
            case R.id.menuitem_sync:
                mGoo.log(Goo.EVENT_USE, Goo.FEA_DOSYNC);
                // The spinner replaces the create item's action view. The ProgressBar can only be
                // found after setActionView. It stays until the sync listener calls endProgress,
                // which runs hideSyncProgress, or until sync is found not syncable.
                mMenuItemProgress.setActionView(R.layout.layout_progress_comp);
                mMenuItemProgress.expandActionView();
                NoteListActivity na = (NoteListActivity) getActivity();


                mSyncProgress = (ProgressBar) mMenuItemProgress.getActionView().findViewById(R.id.progressBar_comp);

                // The spinner found above is handed to the sync service along with the licence
                // state.
                SyncService mSync = new SyncService(mContext, mSyncProgress, na.getLicence());
                if (mSync.isSyncable()) {
                    mSync.startSyncService();
                    // The sync list depends on the provider. The refresh listener vibrates,
                    // reloads the list and, through endProgress, removes the spinner.
                    mSync.Sync(mNoteManager.getSyncList(mSync.getSyncProvider()), mRefreshlistener);


                } else {
                    hideSyncProgress();
                }


                return true;
            case R.id.menuitem_search:
                mGoo.log(Goo.EVENT_USE, Goo.FEA_SEARCH);
                // Only shows the search bar. The search itself runs from its button through
                // doSearch.
                mSearchLayout.setVisibility(View.VISIBLE);
                bSearchBarVisible = true;

                return true;
            case R.id.menuitem_tablet:
                // Toggle tablet mode and restart the list
                Intent tablet = new Intent(getActivity(),
                        NoteListActivity.class);

                // The preference is flipped before the restart, so the new host chooses its layout
                // under the new mode.
                mPreferences.toggleTabletMode();

                getActivity().finish();
                startActivity(tablet);

                return true;

            case R.id.menuitem_upgrade:
                // Upgrade ->settings activity
                Intent settingsintent = new Intent(mContext, NPSettingsActivity.class);
                // Uses the same request code as settings, so coming back from either screen
                // restarts the list activity.
                startActivityForResult(settingsintent, REQUEST_CODE_SETTINGS);
                return true;

            case R.id.menuitem_settings:
                // Settings
                Intent settings = new Intent(getActivity(),
                        NPSettingsActivity.class);
                startActivityForResult(settings, REQUEST_CODE_SETTINGS);
                return true;
            case R.id.menuitem_help:
                mGoo.log(Goo.EVENT_USE, Goo.FEA_HELP);
                helpActivity();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }



    /**
     * Opens the feedback screen with a plain start; nothing happens here when it returns.
     */
    private void helpActivity() {
        Intent help = new Intent(getActivity(), NPFeedbackActivity.class);
        startActivity(help);
    }

    private void groupsActivity() {
        Intent groups = new Intent(getActivity(), NPGroupActivity.class);
        startActivity(groups);
    }


}

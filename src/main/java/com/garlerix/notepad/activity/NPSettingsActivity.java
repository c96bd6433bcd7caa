/*
 * Drives the notes app's settings screen. It loads preference items from an XML resource, wires
 * backup, restore and database sharing, lets the user switch Evernote sync on or off and pick a
 * default Evernote notebook, and shows an upgrade offer driven by an in-app purchase licence. A
 * three-bit sync state (default notebook active, Evernote chosen, data connection up) is
 * recomputed by getState and rendered by refreshSyncStatus on resume, after a notebook save and on
 * each preference change. Notebook lists are fetched and created in AsyncTasks and applied to one
 * dialog that onCreate builds once. The licence calls back through the billing listener methods,
 * and store queries run on plain threads with their results posted to the UI thread.
 */
package com.garlerix.notepad.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.garlerix.android.notepadshared.sync.EvernoteManager;
import com.garlerix.android.notepadshared.sync.NetworkManager;
import com.garlerix.android.notepadshared.sync.SyncService;
import com.garlerix.notepad.helpers.NPBillingListener;
import com.garlerix.notepad.helpers.NPFontFormat;
import com.garlerix.notepad.licence.NPLicenceIAP;
import com.garlerix.notepad.model.IAPSettingsModel;
import com.garlerix.notepad.model.NPNotebookModel;
import com.garlerix.notepad.services.NPDatabaseHelper;
import com.garlerix.notepad.services.NPNoteManager;
import com.garlerix.notepad.services.NPPreferenceService;
import com.garlerix.notepadfree.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NPSettingsActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener, NPBillingListener {


    /**
     * Request codes that onActivityResult compares to decide which purchase flow a result belongs
     * to; both branches apply the same handling.
     */
    public static final int NOKIA_PURCHASE_REQUEST_CODE = 1005;
    public static final int GOOGLE_PURCHASE_REQUEST_CODE = 1001;
    private static String TAG = "NP Settings";
    /**
     * Dialog ids passed to showDialog; onCreateDialog switches on the literals 0, 1 and 3, so
     * changing these values requires changing those cases too.
     */
    private int DIALOG_BACKUP = 0, DIALOG_RESTORE = 1, DIALOG_SDCARD = 3;
    private NPPreferenceService mPreferences;
    private NPDatabaseHelper mDatabaseHelper;
    /**
     * Set true by the notebooks button and by showNotebooksDialog, and read by
     * GetNotebooks.onPostExecute to decide whether to open the dialog once the list arrives;
     * nothing in this class sets it back to false.
     */
    private boolean bDoPost = false;
    private Context mContext;
    private Activity mActivity;
    private SyncService mSyncService;
    private EvernoteManager mEvernoteManager;
    /**
     * Holds the notebooks last fetched from Evernote; its indices line up with mAdapter rows
     * because both are filled in the same order, which setAsNotebook relies on.
     */
    private ArrayList<NPNotebookModel> mNotebookList;
    private NPNoteManager mNoteManager;
    private NPNotebookModel mCurrentNotebook;
    private Preference button_notebooks, button_syncprovider;
    private NPFontFormat mFontFormat;
    /**
     * Packed state from stateToInt, always 0 to 7: 4 when the default notebook is active, plus 2
     * when Evernote is the sync provider, plus 1 when a data connection exists.
     */
    private int SYNC_STATE = 0;
    private IAPSettingsModel mIAPModel;
    /**
     * While true, onPause destroys the licence; it is cleared just before a purchase starts so the
     * licence survives the pause caused by the purchase screen, and set back to true when the
     * purchase result arrives.
     */
    private boolean bAllowAMDestroy = true;
    /**
     * Last status string delivered by a store query; the UI-thread runnables read this field when
     * they run, and an empty string means the offer is unavailable.
     */
    private String purchaseStatus = "";
    private NPLicenceIAP mLicence;
    private Preference getfull;
    private PreferenceCategory getfullCategory;
    /**
     * Row chosen in the notebook list; it starts at 0 and is only used by the save button, which a
     * row click reveals.
     */
    private int mPosition = 0;
    private ArrayAdapter<String> mAdapter;
    /**
     * Save button of the notebook dialog, bound to R.id.b_canceln; hidden until a list row is
     * clicked.
     */
    private Button vSave;
    private Dialog mDialogNotebooks;
    private ListView mListView;
    private LinearLayout vCreateNotebook;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context feeds the managers and toasts, while mActivity keeps the
        // activity itself for startPurchase, which is called from inner listeners where this
        // refers to the listener.
        mContext = this.getApplicationContext();
        mActivity = this;

        mDatabaseHelper = new NPDatabaseHelper(mContext);
        // The licence receives this activity along with the application context, and its callbacks
        // arrive through the NPBillingListener methods further down.
        mLicence = new NPLicenceIAP(this, getApplicationContext(), this);
        mNoteManager = new NPNoteManager();
        // The note manager is started here, before onResume's getState first asks it for the
        // default notebook.
        mNoteManager.doStart(mContext);
        mEvernoteManager = new EvernoteManager(mContext);
        mIAPModel = new IAPSettingsModel();
        mPreferences = new NPPreferenceService(mContext);
        mFontFormat = new NPFontFormat(mPreferences, mContext);
        mSyncService = new SyncService(mContext);
        // Builds the notebook dialog, its list and its adapter once; GetNotebooks and
        // CreateNotebook later only refill mAdapter, so this must run before either task can
        // finish.
        notebookDialog();
        mNotebookList = new ArrayList<NPNotebookModel>();

        // Preference items must be inflated before the findPreference calls below, which would
        // otherwise find nothing.
        addPreferencesFromResource(R.xml.settings);

        Preference button_backup = findPreference("backup");
        button_backup
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference arg0) {
                        // Opens the backup-or-restore picker, whose choice then opens the backup
                        // or the restore confirmation.
                        showDialog(DIALOG_SDCARD);
                        return true;
                    }
                });

        // Notebooks - reacts according to the current sync state
        button_notebooks = findPreference("notebooks");
        button_notebooks
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference arg0) {
                        bDoPost = true;

                        // Only states 3 and 7, where Evernote sync is chosen and a data connection
                        // exists, open the notebook picker. Every even state (no data connection)
                        // reports that data is off, and states 1 and 5 report that sync is off.
                        // For example, Evernote chosen with no connection gives 2+0=2, or 6 with
                        // an active notebook, so a toast is shown.
                        switch (SYNC_STATE) {
                            case 0:
                                Toast.makeText(mContext, getResources()
                                                .getString(R.string.STR_Data_is_Off), Toast.LENGTH_SHORT
                                )
                                        .show();
                                break;
                            case 1:
                                Toast.makeText(mContext, getResources().getString(R.string.STR_Sync_is_Off),
                                        Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                Toast.makeText(mContext, getResources()
                                                .getString(R.string.STR_Data_is_Off), Toast.LENGTH_SHORT
                                )
                                        .show();
                                break;
                            case 3:
                                showNotebooksDialog();
                                break;
                            case 4:
                                Toast.makeText(mContext, getResources()
                                                .getString(R.string.STR_Data_is_Off), Toast.LENGTH_SHORT
                                )
                                        .show();
                                break;
                            case 5:
                                Toast.makeText(mContext, getResources().getString(R.string.STR_Sync_is_Off),
                                        Toast.LENGTH_SHORT).show();
                                break;
                            case 6:
                                Toast.makeText(mContext, getResources()
                                                .getString(R.string.STR_Data_is_Off), Toast.LENGTH_SHORT
                                )
                                        .show();
                                break;
                            case 7:
                                showNotebooksDialog();
                                break;
                        }
                        return true;
                    }
                });

        Preference button_transfer = findPreference("transfer");
        button_transfer.setOnPreferenceClickListener(new Preference
                .OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference arg0) {
                // A local helper shadows the field; when getDBfile returns null nothing is shared.
                NPDatabaseHelper mDatabaseHelper = new NPDatabaseHelper(mContext);

                File xfer;
                xfer = mDatabaseHelper.getDBfile();
                if (xfer != null) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(xfer));
                    // The chooser lists only apps that accept this MIME type for the attached
                    // database file.
                    sendIntent.setType("NSnotePad/notePadDB");
                    startActivity(Intent.createChooser(sendIntent, "Select notePad"));
                }
                // Returning false leaves the click unconsumed, so the preference's default click
                // handling still runs.
                return false;
            }
        });

        PreferenceCategory upgradeA = (PreferenceCategory) findPreference("upgrade");
        // The upgrade category is emptied on every creation, so none of its items are shown.
        upgradeA.removeAll();

        button_syncprovider = findPreference("SyncProviderNew");

        button_syncprovider.setOnPreferenceChangeListener(new Preference.
                OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Values matching neither constant change nothing in the sync service, yet true is
                // returned so the new value is still stored and onSharedPreferenceChanged then
                // refreshes the summaries.
                String s = newValue.toString();
                if (s.equals(SyncService.EVERNOTE_SYNC)) {
                    mSyncService.setSyncProvider(SyncService.EVERNOTE_SYNC);
                    mSyncService.startSyncService();
                } else if (s.equals(SyncService.NO_SYNC)) {
                    mSyncService.stopSyncService();
                }
                return true;
            }
        });


    }

    /**
     * Called when another activity is taking focus.
     * <p/>
     * bAllowAMDestroy decides if the IAP objects should be destroyed;
     * if true we are NOT returning so we need destroy
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Generally we want this.
        Log.w(TAG, "PO DESTROY");
        if (bAllowAMDestroy)
            mLicence.destroy();

    }


    /**
     * Called when the activity will start interacting with the user.
     * <p/>
     * We also get here when we return from a purchase, so the sync state is
     * refreshed and the licence resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // getState must run first because refreshSyncStatus only reads SYNC_STATE and
        // mCurrentNotebook.
        getState();
        refreshSyncStatus();
        mLicence.doResume();

    }

    // Basically convert the state to single number between 0-7
    private int stateToInt(boolean bnote, boolean bsync, boolean bdata) {
        // Example: default notebook active, sync off and data on gives 4+0+1=5, which the
        // notebooks click handler answers with the sync-off toast.
        int number = 0;
        if (bnote)
            number += 4;
        if (bsync)
            number += 2;
        if (bdata)
            number += 1;
        return number;
    }

    // Gets the state of the default notebook, the sync provider and the data connection
    private void getState() {

        NetworkManager network = new NetworkManager();
        // hasENDefaultNotebook must return a notebook object here, because isActive is called on
        // it without a null check; that call supplies the notebook bit.
        mCurrentNotebook = mNoteManager.hasENDefaultNotebook();
        // The provider bit comes from comparing the stored provider to EVERNOTE_SYNC, so any other
        // provider value counts as sync off.
        SYNC_STATE =
                stateToInt(mCurrentNotebook.isActive(),
                        mSyncService.getSyncProvider().equals(SyncService.EVERNOTE_SYNC),
                        network.isConnected(mContext));

    }

    // Sets the values of the syncProvider and notebook buttons with proper
    // values
    private void refreshSyncStatus() {

        // Summaries depend only on SYNC_STATE. The notebook name appears only in states 6 and 7,
        // where the default notebook is active, and then comes from the mCurrentNotebook that
        // getState just read. States 0 and 4, and states 1 and 5, show the same text because the
        // notebook bit makes no difference there.
        switch (SYNC_STATE) {
            case 0:
                button_syncprovider.setSummary(getResources().getString(
                        R.string.STR_Sync_is_Off_No_Data_Connection));
                button_notebooks.setSummary(getResources().getString(R.string.STR_Sync_is_Off));
                break;
            case 1:
                button_syncprovider.setSummary(getResources().getString(
                        R.string.STR_Sync_is_Off_Click_to_Activate));
                button_notebooks.setSummary(getResources().getString(R.string.STR_Sync_is_Off));
                break;
            case 2:
                button_syncprovider.setSummary(getResources()
                        .getString(R.string.STR_Evernote_Sync_is_On));
                button_notebooks.setSummary(getResources()
                        .getString(R.string.STR_Sync_is_On_No_Data_Connection));
                break;
            case 3:
                button_syncprovider.setSummary(getResources()
                        .getString(R.string.STR_Evernote_Sync_is_On));
                button_notebooks.setSummary(getResources().getString(
                        R.string.STR_Click_to_Select_A_Notebook));
                break;
            case 4:
                button_syncprovider.setSummary(getResources().getString(
                        R.string.STR_Sync_is_Off_No_Data_Connection));
                button_notebooks.setSummary(getResources().getString(R.string.STR_Sync_is_Off));
                break;
            case 5:
                button_syncprovider.setSummary(getResources().getString(
                        R.string.STR_Sync_is_Off_Click_to_Activate));
                button_notebooks.setSummary(getResources().getString(R.string.STR_Sync_is_Off));
                break;
            case 6:
                button_syncprovider.setSummary(getResources()
                        .getString(R.string.STR_Evernote_Sync_is_On_No_Data_Connect));
                button_notebooks.setSummary(
                        getResources().getString(R.string.STR_Using_) + " " + mCurrentNotebook
                                .getName());

                break;
            case 7:
                button_syncprovider.setSummary(getResources()
                        .getString(R.string.STR_Evernote_Sync_is_On));
                button_notebooks.setSummary(
                        getResources().getString(R.string.STR_Using_) + " " + mCurrentNotebook
                                .getName());
                break;
        }

    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Every name is redirected to the NPSaveData file, so any preferences requested through
        // this activity, including those the preference screen reads and writes, come from that
        // file. The activity registers itself on each call, which is how onSharedPreferenceChanged
        // receives edits made on this screen.
        SharedPreferences sp = super.getSharedPreferences("NPSaveData", mode);
        sp.registerOnSharedPreferenceChangeListener(this);
        return sp;
    }

    // Select a notebook from a list of existing notebooks
    private void showNotebooksDialog() {

        bDoPost = true;
        // GetNotebooks does not read the array argument. The dialog opens in its onPostExecute
        // once the list is loaded, which keeps the fetch off the UI thread.
        new GetNotebooks().execute(new boolean[1][1]);

    }

    // Selector for notebook - shown from showNotebooksDialog
    private void notebookDialog() {
        // Built once in onCreate and reused for every display; its views are looked up inside the
        // inflated layout, not in the activity.
        mDialogNotebooks = new Dialog(this, android.R.style.Theme_Holo_Dialog);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (LAYOUT_INFLATER_SERVICE);
        View vNotebooks = inflater.inflate(R.layout.dialog_notebook, null, false);

        mDialogNotebooks.setTitle(getResources().getString(R.string.STR_Select_A_Notebook));
        mDialogNotebooks.setContentView(vNotebooks);
        mDialogNotebooks.setCancelable(true);
        mDialogNotebooks.setCanceledOnTouchOutside(true);

        mListView = (ListView) vNotebooks.findViewById(R.id.lv_notebooks);
        // Single-choice rows give the list its checked state; the AsyncTasks refill this adapter
        // rather than replacing it.
        mAdapter = new ArrayAdapter<String>(mContext, android.R.layout
                .simple_list_item_single_choice);

        mListView.setAdapter(mAdapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setItemsCanFocus(false);

        vCreateNotebook = (LinearLayout) vNotebooks.findViewById(R.id.ll_create_button);

        vCreateNotebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates the notebook and reloads the list in the background while the dialog
                // stays open.
                new CreateNotebook().execute(new boolean[1][1]);
            }
        });

        vSave = (Button) vNotebooks.findViewById(R.id.b_canceln);
        vSave.setBackgroundDrawable(getResources().getDrawable(R.drawable.red));
        vSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set as default notebook in both systems
                setAsNotebook();
                mDialogNotebooks.dismiss();
                // State and summaries are recomputed after saving so the buttons reflect the newly
                // saved default notebook.
                getState();
                refreshSyncStatus();
            }
        });

        // Hidden at first; setSelectedNotebook reveals it when a row is clicked, and nothing here
        // hides it again.
        vSave.setVisibility(View.GONE);

        Button vCancel = (Button) vNotebooks.findViewById(R.id.b_removen);
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogNotebooks.dismiss();
            }
        });
    }

    private void showSaveButton() {
        vSave.setVisibility(View.VISIBLE);
    }

    private void setSelectedNotebook(int position) {
        // The save button stays hidden until an item in the list is clicked.
        mPosition = position;
        showSaveButton();
    }

    private void setAsNotebook() {
        // mPosition indexes mNotebookList directly, which works because the adapter rows were
        // added from that list in the same order.
        mCurrentNotebook = mNotebookList.get(mPosition);
        mNoteManager.setENDefaultNotebook(mCurrentNotebook);
    }

    private void showNotebooksDialogPart2() {
        mDialogNotebooks.show();

    }

    // --------------------------------
    //
    // Dialogs used for Backup and Restore
    //
    // --------------------------------

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        // Cases use the literal values of DIALOG_BACKUP, DIALOG_RESTORE and DIALOG_SDCARD, and any
        // other id yields null. showDialog keeps the built dialog per id, so this runs once per id
        // for each activity instance.
        switch (id) {
            case 0:
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                // Not cancelable, so only Yes or No closes it; Yes backs the database up.
                alert.setMessage(getResources().getString(R.string
                        .STR_Backup_Notes_to_SD_Card_))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.STR_Yes),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int id) {
                                        mDatabaseHelper.backupDatabase();
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.STR_No),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int id) {
                                        dialog.cancel();
                                    }
                                });
                dialog = alert.create();
                break;

            case 1:
                AlertDialog.Builder alert1 = new AlertDialog.Builder(this);
                alert1.setMessage(getResources()
                        .getString(R.string.STR_Overwrite_Current_Notes_with_Notes_
                        ))
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int id) {

                                        // Restore only proceeds when mLicence.getLicenceSecond()
                                        // returns true; otherwise a toast asks the user to buy the
                                        // full version and the current notes are left as they are.
                                        if (mLicence.getLicenceSecond()) {
                                            mDatabaseHelper.restoreDatabase();
                                            // make sure ids are reset so
                                            // evernote is not captured.
                                            mNoteManager.resetAllENGuids();
                                        } else {
                                            Toast.makeText(getApplicationContext(),
                                                    getResources()
                                                            .getString(R.string.STR_Please_Purchase_Full_Version),
                                                    Toast.LENGTH_LONG
                                            )
                                                    .show();
                                        }
                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int id) {
                                        dialog.cancel();
                                    }
                                });
                dialog = alert1.create();
                break;

            case 3:
                AlertDialog.Builder systemPicker = new AlertDialog.Builder(this);
                systemPicker.setCancelable(true).setNegativeButton(getResources()
                        .getString(R.string.STR_Cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).setTitle(getResources().getString(R.string.STR_Backup_and_Restore))

                        .setItems(R.array.backup_array,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick
                                            (DialogInterface dialog,
                                                    int which) {
                                        // Item 0 of R.array.backup_array leads to the backup
                                        // confirmation and every other item to the restore
                                        // confirmation.
                                        if (which == 0)
                                            showDialog(DIALOG_BACKUP);
                                        else
                                            showDialog(DIALOG_RESTORE);
                                    }
                                });
                dialog = systemPicker.create();
                break;


            default:
                dialog = null;

        }

        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {

        // Restores the flag cleared before the purchase started, so later pauses destroy the
        // licence again.
        bAllowAMDestroy = true;
        if (requestCode == GOOGLE_PURCHASE_REQUEST_CODE) {

            bAllowAMDestroy = true;

            data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data
                    .getStringExtra("INAPP_PURCHASE_DATA");
            data.getStringExtra("INAPP_DATA_SIGNATURE");

            // On RESULT_OK the purchase data must parse as JSON and contain a productId; otherwise
            // a JSONException shows the purchase error toast and nothing is marked purchased.
            if (resultCode == RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    // getString throws JSONException when productId is missing, so setPurchased is
                    // reached only for data that names a product.
                    jo.getString("productId");
                    mLicence.setPurchased();
                    Toast.makeText(mContext, this.getResources()
                            .getString(R.string.STR_You_now_have_unlimited_notes_), Toast.LENGTH_SHORT)
                            .show();
                    mIAPModel.setHide(true);
                } catch (JSONException e) {
                    Toast.makeText(mContext, this.getResources()
                            .getString(R.string.STR_Purchase_Error), Toast.LENGTH_SHORT)
                            .show();
                    e.printStackTrace();
                }

            }
        }
        else
            if (requestCode == NOKIA_PURCHASE_REQUEST_CODE){
            bAllowAMDestroy = true;

            data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data
                    .getStringExtra("INAPP_PURCHASE_DATA");
            data.getStringExtra("INAPP_DATA_SIGNATURE");

            if(resultCode == RESULT_OK){
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    jo.getString("productId");
                    mLicence.setPurchased();
                    Toast.makeText(mContext, this.getResources()
                            .getString(R.string.STR_You_now_have_unlimited_notes_), Toast.LENGTH_SHORT)
                            .show();
                    mIAPModel.setHide(true);
                }catch (JSONException e){
                    Toast.makeText(mContext, this.getResources()
                            .getString(R.string.STR_Purchase_Error), Toast.LENGTH_SHORT)
                            .show();
                    e.printStackTrace();
                }
            }
        }

    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {

        // The toast says sync is off for "0", which is also the default when no value is stored,
        // and says Evernote sync is on for any other value.
        if (key.equals("SyncProviderNew")) {
            String value = sharedPreferences.getString("SyncProviderNew", "0");
            if (value.equals("0"))
                Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.STR_Sync_is_Off),
                        Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.STR_Evernote_Sync_is_On),
                        Toast.LENGTH_SHORT).show();
        }

        // This gets run on app start so check for null.
        if (button_syncprovider != null) {
            // getState and refreshSyncStatus need the preference items, which exist only after
            // onCreate has looked them up.
            getState();
            refreshSyncStatus();
        }

    }

    /*
     * Finish on back press so the preferences are not reshown.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The licence is released here unconditionally, even if bAllowAMDestroy kept onPause from
        // destroying it during a purchase.
        mLicence.GPdestroy();

    }

    // Used for all AM methods as well as google once detected as
    // purchased.
    private void hideUpgrade() {
        // Retitles the full-version category and removes all its items, so any upgrade offer
        // inside it disappears.
        getfullCategory = (PreferenceCategory) findPreference("fullcategory");
        getfullCategory.setTitle(getResources().getString(R.string.STR_You_are_Unlimited_));
        getfullCategory.removeAll();

    }

    // Called after ready state is detected in licence
    @Override
    public void onGooglePlayReady() {
        // No need to query the store if the purchase is already known.

        if (mLicence.getLicenceOnce()) {
            mIAPModel.setHide(true);
            hideUpgrade();
        } else {

            mIAPModel.setHide(false);
            // getfull is looked up here, and onGooglePlayStatusReady later uses this reference, so
            // it relies on this branch having run first.
            getfull = (Preference) findPreference("full");
            getfull.setSummary(getResources().getString(R.string.STR_Getting_Information) + "...");

            Log.v(TAG, "Getting Information... GOIJNG TO QUERY THREAD");

            // The query runs on a new thread to keep it off the UI thread; its result comes back
            // through onGooglePlayStatusReady.
            Thread myThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    mLicence.query();
                }
            });
            myThread.start();
        }
    }

    // Called after query was attempted for GP (google play or google wallet) IAB
    // if return empty, status unavailable
    @Override
    public void onGooglePlayStatusReady(String status) {

        purchaseStatus = status;
        // The model marks the offer visible before the status is known; the runnable then records
        // the status itself.
        mIAPModel.setHide(false);
        // View and model updates are posted to the UI thread, since this callback can arrive from
        // the query thread started in onGooglePlayReady.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (purchaseStatus.equals("")) {
                    Log.v(TAG, "Not available at this time");
                    getfull.setSummary(getResources().getString(R.string
                            .STR_Not_available_at_this_time));
                    mIAPModel.setGPStatus(getResources().getString(R.string
                            .STR_Not_available_at_this_time));

                } else {

                    getfull.setSummary(purchaseStatus);

                    // A non-empty status marks the product buyable and turns the full item into a
                    // purchase button.
                    mIAPModel.setGPBuyable(true);
                    mIAPModel.setGPStatus(purchaseStatus);
                    Log.v(TAG, purchaseStatus);

                    getfull.setOnPreferenceClickListener(new Preference
                            .OnPreferenceClickListener() {
                        public boolean onPreferenceClick(Preference preference) {

                            // Allow IAB to persist after onPause from Google
                            // IAB
                            bAllowAMDestroy = false;
                            mLicence.startPurchase(mActivity);

                            return true;
                        }
                    });
                }
            }
        });
    }


    // Called after the Amazon purchase state is verified
    @Override
    public void onAmazonReady(boolean okay, int PurchaseStatus) {

        // The raw status and the okay flag are stored before branching, so the model keeps them
        // even for status values that no case handles.
        mIAPModel.setAMPurchaseStatus(PurchaseStatus);
        mIAPModel.setAMOkay(okay);

        if (okay) {

            // Three status values are handled: 5456737 hides the upgrade, 0 shows the sign-in
            // hint, and 988 starts a store query. Any other value leaves the screen as it is.
            switch (PurchaseStatus) {

                case 5456737:
                    Log.v(TAG, "Amazon Request to set as purchased");
                    mIAPModel.setHide(true);
                    hideUpgrade();
                    break;

                case 0:
                    Log.v(TAG, "Amazon Purchase Server Request Failed");

                    // getfull is looked up in each branch that changes it, because
                    // onAmazonStatusReady later uses the same reference.
                    getfull = (Preference) findPreference("full");
                    getfull.setSummary(
                            getResources().getString(R.string.STR_Are_You_Signed_in_to_Amazon_));
                    break;

                case 988:

                    Log.v(TAG, "Amazon NOT PURCHASED");
                    Log.v(TAG, "onAmazonReady: Call query");
                    getfull = (Preference) findPreference("full");
                    getfull.setSummary(getResources().getString(R.string.STR_Getting_Information) + "...");
                    // Same background query as in onGooglePlayReady; its answer arrives in
                    // onAmazonStatusReady, which uses the getfull found just above.
                    Thread myThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mLicence.query();
                        }
                    });


                    myThread.start();


                    break;

            }

        } else {

            // A failed check shows the same sign-in hint as status 0.
            getfull = (Preference) findPreference("full");
            getfull.setSummary(
                    getResources().getString(R.string.STR_Are_You_Signed_in_to_Amazon_));
        }

    }

    // Called after query was attempted for Amazon IAB if return empty, status unavailable
    @Override   // status is the summary shown for the upgrade, or "" if unavailable
    public void onAmazonStatusReady(String status) {

        Log.v(TAG, "onAmazonStatusReady, Query Return: " + status);
        purchaseStatus = status;
        // As in onGooglePlayStatusReady, the update is posted to the UI thread; an empty status
        // sets no click handler here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // no need to set mIAPModel here - we only get here if the amazon
                // payload has been asked for at onAmazonReady so handles all amazon needs for payload
                if (purchaseStatus.equals("")) {
                    getfull.setSummary(getResources().getString(R.string
                            .STR_Not_available_at_this_time));

                } else {

                    getfull.setSummary(purchaseStatus);

                    getfull.setOnPreferenceClickListener(new Preference
                            .OnPreferenceClickListener() {
                        public boolean onPreferenceClick(Preference preference) {

                            // Is set to not destroy AM on pause so we can return gracefully
                            bAllowAMDestroy = false;

                            mLicence.startPurchase(mActivity);
                            return true;
                        }
                    });
                }

            }
        });
    }


    // If we are coming back from StartPurchase it means that an purchase was attempted and there was
    // a positive response so we can set purchased now even if we have not tested notification properties

    @Override
    public void onAmazonPurchaseResponseString(String purchaseResult) {
        // The purchase flow has returned, so later pauses may destroy the licence again; this runs
        // whether or not the result is empty.
        bAllowAMDestroy = true;

        if (!purchaseResult.equals("")) {
            Log.v(TAG, "HAS BEEN SET PURCHASED");

            // 5456737 is the status that onAmazonReady answers by hiding the upgrade, so the model
            // now matches what that case would record.
            mIAPModel.setAMPurchaseStatus(5456737);
            mIAPModel.setHide(true);

            hideUpgrade();
            mLicence.setPurchased();
            Toast.makeText(mContext,
                    this.getResources().getString(R.string.STR_You_now_have_unlimited_notes_),
                    Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Fetches the notebook list on a worker thread and applies it on the UI thread; the boolean[]
     * parameter is not read.
     */
    private class GetNotebooks extends AsyncTask<boolean[], Void, ArrayList<NPNotebookModel>> {

        @Override
        protected ArrayList<NPNotebookModel> doInBackground(boolean[]... params) {

            return mEvernoteManager.getListOfNoteBooks();

        }

        @Override
        protected void onPostExecute(ArrayList<NPNotebookModel> npb) {

            // The adapter and list view are only touched on the UI thread.
            mAdapter.clear();

            // The fetched list replaces mNotebookList, so positions clicked in the list index this
            // new list.
            mNotebookList = npb;
            for (NPNotebookModel nbm : mNotebookList) {
                mAdapter.add(nbm.getName());
            }

            // The item listener is set again on every load; a click only records the position and
            // reveals the save button, and saving happens in the dialog's save handler.
            mListView.setOnItemClickListener(new AdapterView
                    .OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Display as selected only.

                    setSelectedNotebook(position);

                }
            });

            // showNotebooksDialog, the only starter of this task, sets bDoPost first, so the
            // dialog opens after each load.
            if (bDoPost) {
                showNotebooksDialogPart2();
            }

        }
    }

    // Currently unused.
    private class CheckNotebookName extends AsyncTask<boolean[], Void, Void> {

        @Override
        protected Void doInBackground(boolean[]... params) {

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    private class CreateNotebook extends AsyncTask<boolean[], Void, Void> {

        boolean created = false;

        @Override
        protected Void doInBackground(boolean[]... params) {

            // Creates a notebook named notePad, then reloads the whole list so it includes the new
            // entry; mNotebookList is replaced on the worker thread before onPostExecute rebuilds
            // the adapter from it.
            created = mEvernoteManager.createNoteBook("notePad");
            mNotebookList = mEvernoteManager.getListOfNoteBooks();
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            mAdapter.clear();

            // The adapter is rebuilt from the reloaded list so row positions stay aligned with
            // mNotebookList for setAsNotebook.
            for (NPNotebookModel nbm : mNotebookList) {
                mAdapter.add(nbm.getName());
            }

            // Same click behaviour as in GetNotebooks; the dialog is not shown again here because
            // the create button sits inside the open dialog.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //Display as selected only.

                    setSelectedNotebook(position);

                }
            });

        }
    }


}

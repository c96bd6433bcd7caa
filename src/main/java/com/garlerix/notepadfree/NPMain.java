/*
 * Decides where a launch or an incoming share goes. A plain launch opens either the feedback
 * screen or the note list, depending on a stored help flag. Shared plain text is saved as a new
 * note, and the note list opens with that note's id. A shared notes database replaces the stored
 * notes, after a confirmation dialog if notes already exist. onCreate sets up ads and the licence
 * helper, whose billing callbacks later decide whether ads are enabled and whether the pending
 * share is saved or the user is asked to upgrade. The fields STATE, copyText and mXferUri carry
 * state between the share handlers, the dialogs and those callbacks.
 */
package com.garlerix.notepadfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.garlerix.notepad.activity.NPFeedbackActivity;
import com.garlerix.notepad.activity.NPSettingsActivity;
import com.garlerix.notepad.helpers.AdsHelper;
import com.garlerix.notepad.helpers.NPBillingListener;
import com.garlerix.notepad.helpers.NPTextLength;
import com.garlerix.notepad.licence.NPLicenceIAP;
import com.garlerix.notepad.model.NPNoteModel;
import com.garlerix.notepad.services.NPDatabaseHelper;
import com.garlerix.notepad.services.NPNoteManager;
import com.garlerix.notepad.services.NPPreferenceService;

import java.util.Calendar;

/**
 * Entry activity that routes launches and incoming shares (text or a notes database)
 * to the right screen.
 */
public class NPMain extends Activity implements NPBillingListener{

    /**
     * Licence and billing helper created in onCreate with this activity as its listener. onResume
     * and onPause pass lifecycle events to it, and the billing callbacks read and set its licence
     * flags.
     */
    private NPLicenceIAP mLicence;
    /**
     * Kept so the upgrade dialog's anonymous listeners can start activities and finish this one.
     */
    private Activity mActivity;

    private AdsHelper adsHelper;

	/**
	 * Import result code shown in the error toast: 1 after a successful overwrite, 2 when the
	 * overwrite fails, 3 when the share carried no stream, and 4 when the stream path lacks
	 * "dpxfer".
	 */
	private int STATE=0;
    private String TAG = "NP Main";
    /**
     * Text from the latest plain-text share. onAmazonReady saves it again as a note, so it stays
     * empty unless this launch was a text share.
     */
    private String copyText="";


    /**
     * Ads and licence are set up before routing, so both exist for the lifecycle methods and
     * billing callbacks whatever the intent holds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity   =   this;

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();


        //Initialize Ads We always do this
        adsHelper   =   new AdsHelper();
        adsHelper.runSetup(this);

        mLicence    =   new NPLicenceIAP(this, this.getApplicationContext(), this);



        // A launcher start makes the same choice as Launch. A SEND or SEND_MULTIPLE with no MIME
        // type also ends up in the final branch and calls Launch.
        if(Intent.ACTION_MAIN.equals(action))
        {
            NPPreferenceService mPreferences = new NPPreferenceService(getApplicationContext());
            if (mPreferences.getShowHelpv3()) {
                Intent i = new Intent(this, NPFeedbackActivity.class);
                startActivity(i);
                finish();
            } else {
                Intent i = new Intent(this, NoteListActivity.class);
                startActivity(i);
                finish();
            }

        }else if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent); // Handle text being sent
            } else if (type.startsWith("image/")) {
                handleSendImage(intent); // Handle single image being sent
            } else if (type.equals("NSnotePad/notePadDB")) {
                overwritedb(intent);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendMultipleImages(intent); // Handle multiple images being sent
            }
        } else {
            //Launch the main activity
            Launch();
        }




    }

    /**
     * mLicence is assigned in onCreate before any resume, so it is non-null here.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        mLicence.doResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if(mLicence!=null){
            mLicence.destroy();
        }
    }



    /**
     * Chooses the first screen from the stored help flag: the feedback screen while getShowHelpv3
     * is true, otherwise the note list. This activity finishes in both cases so it does not stay
     * in the back stack.
     */
    private void Launch()
    {
        NPPreferenceService mPreferences = new NPPreferenceService(getApplicationContext());
        if(mPreferences.getShowHelpv3()){
            Intent i = new Intent(this, NPFeedbackActivity.class);
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(this, NoteListActivity.class);
            startActivity(i);
            finish();
        }
    }


    /**
     * Saves the shared text as a note and reopens the note list in a fresh task, passing the new
     * note's id under SHARE_ID. A share with no EXTRA_TEXT does nothing and leaves this activity
     * open.
     */
    private void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            copyText=sharedText;
            long mid = saveSharedNote(copyText);

            Intent i = new Intent(this, NoteListActivity.class);
            Bundle sorter = new Bundle();
            sorter.putLong("SHARE_ID",mid);
            // replaceExtras drops any earlier extras, so SHARE_ID is the only one passed.
            i.replaceExtras(sorter);
            // CLEAR_TASK combined with NEW_TASK clears the existing task before the list starts,
            // so the list becomes the task's only activity.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }
    }


    /**
     * Builds and stores a note from shared text. Its id is the current time in milliseconds, its
     * date fields are today's, its highlight colour and shape are 0, and NPTextLength derives its
     * title from the text. The id is also stored in preferences with the share-pending flag set,
     * and it is returned for the caller's SHARE_ID extra.
     */
    private long saveSharedNote(String fromShared)
    {
        NPNoteManager mNoteManager = new NPNoteManager();
        NPPreferenceService mPreferences = new NPPreferenceService(this.getApplicationContext());
        // The note manager must be started with a context before setText can store the note.
        mNoteManager.doStart(this.getApplicationContext());
        long    mMID       =   System.currentTimeMillis();
        int  mYear;
        int  mMonth;
        int  mDay;
        int  mHColor;
        int  mHShape;

        final Calendar c=Calendar.getInstance();
        mYear=c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so a note shared in January stores month 0.
        mMonth=c.get(Calendar.MONTH);
        mDay=c.get(Calendar.DAY_OF_MONTH);
        mHColor    =   0;
        mHShape     =   0;
        NPNoteModel dc = new NPNoteModel();
        dc.setTitle(NPTextLength.getSharedTitle(fromShared));
        dc.setmid(mMID);
        dc.setNotes(fromShared);
        dc.setYear(mYear);
        dc.setMonth(mMonth);
        dc.setDay(mDay);
        dc.setHColor(mHColor);
        dc.setHShape(mHShape);
        mNoteManager.setText(dc);

        mPreferences.setSHNote(mMID);
        mPreferences.setSharePending(true);

        return mMID;
    }

    void handleSendImage(Intent intent) {
        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    void handleSendMultipleImages(Intent intent) {
        intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }





	
	/**
	 * Shows the import-success toast, then routes the same way as a normal launch.
	 */
	private void xferSuccess()
	{
		
	    Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.STR_Import_Successful), Toast.LENGTH_SHORT).show();

        Launch();


	}

	/**
	 * Database URI held between overwritedb and the Yes button of overwrite dialog 0.
	 */
	private Uri mXferUri;
	/**
	 * Overwrites the stored notes from the shared database through NPDatabaseHelper and records
	 * the outcome in STATE. On failure, STATE is set to 2 before xferError runs, so the toast
	 * shows code 2.
	 */
	private void xfer(Uri udb)
	{
		NPDatabaseHelper mDatabaseHelper = new NPDatabaseHelper(this.getApplicationContext());
		if(mDatabaseHelper.overwriteDB(udb))
		{
			xferSuccess();
			STATE=1;
		}else{
			STATE=2;
			xferError();
		}
		
		if(STATE!=1){
			xferError();
		}
		
	}
	
	/**
	 * Appends the current STATE to the error text, so callers set STATE before calling this.
	 */
	private void xferError()
	{
		
	    Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.STR_Error)+": "+STATE, Toast.LENGTH_SHORT).show();
	}
	private void xferCancel()
	{
		
	    Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.STR_Transfer_Cancelled), Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * Checks a shared database before importing it. A missing stream sets STATE 3, and a path
	 * without "dpxfer" sets STATE 4; both show the error toast. If notes already exist, the URI is
	 * stored and dialog 0 asks before overwriting; otherwise the import runs at once.
	 */
	private void overwritedb(Intent i)
	{
		Uri udb = (Uri)i.getExtras().get(Intent.EXTRA_STREAM);
		if(udb!=null)
		{	
			if(udb.getPath().contains("dpxfer"))
			{
				NPNoteManager dm = new NPNoteManager();
				dm.doStart(this.getApplicationContext());
				if(dm.entryExists())
				{
					mXferUri=udb;
				    // showDialog builds dialog 0 through onCreateDialog, and its Yes button reads
				    // mXferUri.
				    showDialog(0);
				}else{
					xfer(udb);
				}
			}else{
				STATE=4;
				xferError();
			}
		}else{
			STATE=3;
			xferError();
		}
	}
	
	

	/**
	 * Builds the dialogs requested through showDialog. Id 0 confirms overwriting existing notes
	 * with the shared database. Id 3 offers an upgrade when the note-count check fails in
	 * onAmazonReady. Any other id returns null.
	 */
	@Override
	@Deprecated
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog=null;

	    if (id == 0) {
	        // The dialog is not cancelable, so the user has to pick Yes or No.
	        dialog=new AlertDialog.Builder(this)
	        .setMessage(getResources().getString(R.string.STR_Overwrite_notes_with_free_Notes_))
	        .setCancelable(false)
	        .setPositiveButton(getResources().getString(R.string.STR_Yes), new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	  
	            	   		xfer(mXferUri);
	                   }
	               })
	               .setNegativeButton(getResources().getString(R.string.STR_No), new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                        // No closes the dialog and reports the cancellation; the stored notes
	                        // are left unchanged.
	                        dialog.cancel();
	                        xferCancel();
	                   }
	               }).create();
	    }else if(id==3){

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // Get the layout inflater
            LayoutInflater inflater = getLayoutInflater();

            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            builder.setView(inflater.inflate(R.layout.dialog_upgrade, null))
                    // Add action buttons
                    .setTitle(R.string.STR_Get_Organized_Now)
                    .setPositiveButton(R.string.STR_Upgrade, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            // Opens the settings screen without finishing this activity.
                            Intent i = new Intent(mActivity, NPSettingsActivity.class);
                            startActivity(i);

                        }
                    })
                    .setNegativeButton(R.string.STR_Later, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Later finishes this activity, so the shared text is not saved.
                            mActivity.finish();

                        }
                    });
            dialog=builder.create();


        }
        return dialog;
	}

	/**
	 * Once Google Play billing is ready, the unlicensed ad items are turned on unless the first
	 * licence check reports a licence.
	 */
	@Override
	public void onGooglePlayReady() {
		if (!mLicence.getLicenceOnce()) {
			adsHelper.doUnlicencedItems(this);
		}
	}

    /**
     * Handles the Amazon store result. On Amazon, status 5456737 marks the licence as held, saves
     * the shared text and opens the note list with its id; every other status, and a non-Amazon
     * store, clears that licence flag. After the switch, unless the second licence flag is set,
     * the share is saved only when checkNumberOfEntries passes; otherwise the upgrade dialog is
     * shown.
     */
    @Override
    public void onAmazonReady(boolean isAmazon, int purchaseStatus) {
        if (isAmazon) {

            switch (purchaseStatus) {
                case (5456737):

                    mLicence.setLicenceOnce(true);

                    long    mid = saveSharedNote(copyText);

                    //We will have to start the main Activity Manually.
                    Intent i = new Intent(this, NoteListActivity.class);
                    Bundle sorter = new Bundle();
                    sorter.putLong("SHARE_ID", mid);
                    i.replaceExtras(sorter);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                    // Releases the licence helper before leaving this activity.
                    mLicence.destroy();

                    startActivity(i);
                    finish();

                    break;
                case (0):
                    //What to do here?
                    mLicence.setLicenceOnce(false);
                    break;
                case (988):
                    //What to do here?
                    mLicence.setLicenceOnce(false);
                    break;
                default:
                    //What to do here?
                    mLicence.setLicenceOnce(false);
                    break;

            }


        } else {
            mLicence.setLicenceOnce(false);
        }

        if(!mLicence.getLicenceSecond())
        {
			NPNoteManager       mNoteManager = new NPNoteManager();
			mNoteManager.doStart(this.getApplicationContext());
			if(mNoteManager.checkNumberOfEntries())
			{
			
                long    mid = saveSharedNote(copyText);

                //We will have to start the main Activity Manually.
                Intent i = new Intent(this, NoteListActivity.class);
                Bundle sorter = new Bundle();
                sorter.putLong("SHARE_ID", mid);
                i.replaceExtras(sorter);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                mLicence.destroy();
                startActivity(i);
                finish();



          }else{
              // Ask the user to upgrade.
              showDialog(3);
          }
		
        }
    }

    /**
     * The remaining listener callbacks are required by NPBillingListener but do nothing here.
     */
    @Override
    public void onAmazonPurchaseResponseString(String s) {

    }

    @Override
    public void onAmazonStatusReady(String s) {

    }

    @Override
    public void onGooglePlayStatusReady(String s) {

    }

}

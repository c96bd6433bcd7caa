/*
 * Hosts the note editor fragment on phones and gives it shared services: the preference service, a
 * started note manager, the phone mode, the Goo object, and dialogs for date picking and missing
 * files. onCreate builds these before setting the layout. Only on a fresh start does it add the
 * fragment, with NEW_NOTE, _ID and GROUP taken from the launching intent. The licence helper
 * follows resume and pause. Once Google Play billing is ready, the second licence flag is passed
 * to Goo, which is sent when the activity is destroyed.
 */
package com.garlerix.notepadfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.DatePicker;

import com.garlerix.notepad.helpers.AdsLoaded;
import com.garlerix.notepad.helpers.NPBillingListener;
import com.garlerix.notepad.helpers.NPDataServices;
import com.garlerix.notepad.licence.NPLicenceIAP;
import com.garlerix.notepad.services.Goo;
import com.garlerix.notepad.services.NPNoteManager;
import com.garlerix.notepad.services.NPPreferenceService;

import java.util.Calendar;

/**
 * An activity representing a single Note detail screen.
 * This activity is mostly just a 'shell' activity containing nothing
 * more than a {@link NoteEditFragment}.
 */
public class NoteEditActivity extends Activity implements NPDataServices, AdsLoaded, NoteEditFragment.EditCallbacks, DatePickerDialog.OnDateSetListener, NPBillingListener {

	/**
	 * Services handed to the fragment through the NPDataServices getters, all created in onCreate.
	 */
	private NPPreferenceService mPreferences;
	private NPNoteManager mNoteManager;
	private Context mContext;
    /**
     * Built by gooSetup, which needs mPreferences and mLicence to be set first.
     */
    private Goo mGoo;
    private NPLicenceIAP mLicence;
    
    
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
    	mLicence.destroy();

    }
    
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
        // Goo's data is sent before the licence helper's Google Play side is released.
        mGoo.send();

    	mLicence.GPdestroy();
    	
    	
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(R.style.Theme_Notepad_PTPhone);
		mContext=this.getApplicationContext();
		mNoteManager=new NPNoteManager();
        // Created before gooSetup, which passes it to Goo.
        mLicence = new NPLicenceIAP(this, mContext, this);
		
		// Started before the fragment is added, so getNoteManager returns a ready manager.
		mNoteManager.doStart(mContext);

		mPreferences=new NPPreferenceService(mContext);
        gooSetup();


		setContentView(R.layout.activity_note_phone_edit);


		// savedInstanceState is non-null when there is fragment state
		// saved from previous configurations of this activity
		// (e.g. when rotating the screen from portrait to landscape).
		// In this case, the fragment will automatically be re-added
		// to its container so we don't need to manually add it.
		if (savedInstanceState == null) {
			// Create the detail fragment and add it to the activity
			// using a fragment transaction.
			
			Bundle arguments = new Bundle();
			
			// Defaults used when the intent lacks these extras: NEW_NOTE 1, _ID 0 and the
			// manager's default group.
			arguments.putInt("NEW_NOTE",
					getIntent().getIntExtra("NEW_NOTE", 1));
			arguments.putLong("_ID",getIntent().getLongExtra("_ID", 0L));
			arguments.putInt("GROUP",getIntent().getIntExtra("GROUP", NPNoteManager.DEFAULT_GROUP));
			NoteEditFragment fragment = new NoteEditFragment();
			fragment.setArguments(arguments);
			getFragmentManager()
			.beginTransaction()
			.add(R.id.note_edit, fragment)
			.commit();
		}
	}

    /**
     * Must run after mPreferences and mLicence are assigned, since Goo receives both along with
     * the device build's incremental version string.
     */
    public void gooSetup()
    {
        String VERSION=Build.VERSION.INCREMENTAL;

        mGoo = new Goo(
                VERSION,
                mPreferences,
                mLicence
        );
    }


	
	
	/**
	 * Dialog 0 is a date picker that opens on today's date with this activity as its listener.
	 * Dialog 1 tells the user a file is not found. Any other id returns null.
	 */
	@Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog=null;
        if (id == 0) {
        	final Calendar c=Calendar.getInstance();
        	int yy=c.get(Calendar.YEAR);
        	int mm=c.get(Calendar.MONTH);
        	int dd=c.get(Calendar.DAY_OF_MONTH);
            dialog= new DatePickerDialog(this, this, yy, mm, dd);
        }else if(id == 1)
        {	
        	
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage(getResources().getString(R.string.STR_This_file_is_not_currently_availabl))
		           .setTitle(getResources().getString(R.string.STR_File_Not_Found));
            dialog=builder.create();
        }
        return dialog; 
	 }//onCreateDialog
	
	
	
	@Override
	public NPPreferenceService getPreferenceService() {
		return mPreferences;
	}

	@Override
	public NPNoteManager getNoteManager() {
		return mNoteManager;
	}

	@Override
	public int getPTMode() {
		return NPPreferenceService.PT_MODE_PHONE;
	}

	@Override
	public void actionBarReady() {
		//Do Nothing
		
	}

	@Override
	public void onTitleChanged(String newTitle, long _id) {
		//Do Nothing
		
	}

    @Override
    public void noteLoaded(long _id) {
        //Do Nothing

    }

	/**
	 * Called by the fragment; the chosen date comes back through onDateSet.
	 */
	@Override
	public void onDateRequestChanged() {
        showDialog(0);

	}//onDateRequestChanged()

	/**
	 * Passes the picked date to the fragment in day, month, year order; monthOfYear is zero-based
	 * as in Calendar.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
		((NoteEditFragment)getFragmentManager().findFragmentById(R.id.note_edit)) .setDate(dayOfMonth, monthOfYear, year);
		
	}//onDataSet

	@Override
	public void fileNotFoundDialog() {
		showDialog(1);
	}

    /**
     * Reports that no ads are loaded on this screen.
     */
    @Override
    public boolean areAdsLoaded() {
        return false;
    }


	/**
	 * Goo's paid state is set from the second licence flag.
	 */
	@Override
	public void onGooglePlayReady() {

		mLicence.getLicenceOnce();
		mGoo.updatePaid(mLicence.getLicenceSecond());
	}

	/**
	 * The remaining billing callbacks do nothing in this activity.
	 */
	@Override
	public void onAmazonReady(boolean isAmazon, int purchaseStatus) {

	}

	@Override
	public void onGooglePlayStatusReady(String s) {

	}

    @Override
    public void onAmazonPurchaseResponseString(String s) {

    }

    @Override
    public void onAmazonStatusReady(String s) {

    }

    @Override
    public Goo getGoo() {
        return mGoo;
    }

}

/*
 * Edits one note inside a host activity: its text, an optional title, its date and a grid of
 * attached images, recordings and calendar events. The host must implement NPDataServices,
 * EditCallbacks and AdsLoaded, because onAttach and onResume cast it to each of them. onCreate
 * reads the note id, new-note flag and group from the arguments, and onCreateView builds either
 * the phone or the large-tablet layout. onResume creates or loads the note through NPNoteManager
 * and rebuilds the audio player; onPause releases the player and writes the note back. Attachments
 * live in mNoteModel's resource list with a DB state, and the grid adapter shows only those not
 * marked for deletion.
 */
package com.garlerix.notepadfree;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.ActionMode;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.garlerix.android.notepadshared.sync.SyncTextParser;
import com.garlerix.notepad.activity.NPImageEditActivity;
import com.garlerix.notepad.helpers.AdsHelper;
import com.garlerix.notepad.helpers.AdsLoaded;
import com.garlerix.notepad.helpers.NPAudioProgressListener;
import com.garlerix.notepad.helpers.NPDataServices;
import com.garlerix.notepad.helpers.NPFontFormat;
import com.garlerix.notepad.helpers.NPGridView;
import com.garlerix.notepad.helpers.NPMonthConverter;
import com.garlerix.notepad.helpers.NPNewRecordingListener;
import com.garlerix.notepad.helpers.NPResourceAdapter;
import com.garlerix.notepad.helpers.NPTextLength;
import com.garlerix.notepad.helpers.NPUIDimensions;
import com.garlerix.notepad.model.NPCalendarModel;
import com.garlerix.notepad.model.NPNoteModel;
import com.garlerix.notepad.model.NPResourceModel;
import com.garlerix.notepad.services.Goo;
import com.garlerix.notepad.services.NPAudioManager;
import com.garlerix.notepad.services.NPCalendarEventService;
import com.garlerix.notepad.services.NPFileService;
import com.garlerix.notepad.services.NPNoteManager;
import com.garlerix.notepad.services.NPPreferenceService;
import com.garlerix.notepad.services.NPResourceService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Also listens to the accelerometer, toggling the soft keyboard on a shake when that preference is
 * on, and receives dates from a date picker dialog.
 */
public class NoteEditFragment extends Fragment implements  
	SensorEventListener, DatePickerDialog.OnDateSetListener{
	 
	
	private EditText vNotes;
	private EditText vTitle;
	private TextView vDate;
	private NPPreferenceService mPreferences;
	private NPFontFormat mFontFormat;
	/**
	 * A note id equal to this makes onCreate set placeHolder, which blocks saving, typing, menu
	 * items and the date text.
	 */
	public static long NO_NOTE_SELECTED = -1;
	private SyncTextParser mParser;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, so each must
	 * be distinct.
	 */
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
	private static final int GALLERY_IMAGE_ACTIVITY_REQUEST_CODE = 120;
	private static final int OPEN_IMAGE_ACTIVITY_REQUEST_CODE = 150;
	/**
	 * Output location handed to the camera app in addPicture.
	 */
	private Uri fileUri;
	/**
	 * An mNewNote of 1 makes onResume create and save a fresh note instead of loading one. It is
	 * set to 0 afterwards so that a later resume loads the note.
	 */
	private int mNewNote, mSavedOrien = 0;
	private boolean bNewNoteOverride = false;
	/**
	 * Cleared once the note has been deleted, so that onPause does not write it back.
	 */
	private boolean bAllowsavedata = true;
	private NPNoteManager mNoteManager;
	private AlertDialog mAlertDialog;
	private Context mContext;
	private InputMethodManager mIMM;
	private Goo mGoo;
	/**
	 * The host activity, cast in onAttach. It is told about loaded notes, date requests and
	 * missing audio files.
	 */
	private EditCallbacks mCallbacks;
	private NPMonthConverter mMonthConverter;
	private NPResourceService mResourceService;
	private NPNoteModel mNoteModel;
	private NPAudioManager mAudioManager;
	private NPNewRecordingListener mRecordingListener;
	private NPAudioProgressListener mAudioProgressListener;

	private LinearLayout vBackground;
	private LinearLayout vLargeTopBar;
	private NPGridView vResourceview;
	
	private NPResourceAdapter mAdapter;
	/**
	 * A picture from onActivityResult waiting to be attached. It is held here because the loadData
	 * call in the following onResume replaces mNoteModel. loadData then copies it to the front of
	 * the new model's list.
	 */
	private NPResourceModel mTempResource;

	final private int PICKER = 1;
	private int currentPic = 0;
	private boolean bResourceViewVisible = false;

	private AbsListView.MultiChoiceModeListener mChoiceMode;

	/**
	 * Grid positions checked in the contextual action mode. They are read when an action is
	 * clicked and read again by deleteResources after the confirm dialog.
	 */
	private Set<Integer> positions;

	private Sensor mAccelerometer;
	private float mLastX, mLastY, mLastZ;
	private boolean bShake = false;
	private boolean mInitialized;
	private SensorManager mSensorManager;
	/**
	 * In onSensorChanged, a change on the x or y axis smaller than this counts as no movement.
	 */
	private final float NOISE = 20.0f;

	/**
	 * Time of the last keyboard toggle. Together with SHAKE_DELAY of 2000 ms it allows at most one
	 * toggle every two seconds.
	 */
	private long mShakeDelay = 0;
	private final long SHAKE_DELAY = 2000;

	/**
	 * Layout mode from the host. It is kept across recreation through onSaveInstanceState so that
	 * the same layout is chosen again.
	 */
	private int PT_MODE;
	/**
	 * When true, the title field is hidden and the title is derived from the note text on save.
	 */
	private Boolean bAutoTitle = true;
	private ArrayList<Uri> shareUris;
	/**
	 * When true, saveData does nothing. It is set by setDoNotSave or when loadData fails.
	 */
	private boolean bDoNotSave = false;

    /**
     * One-shot action run by the first onResume: "photo" opens the camera, "recording" starts
     * recording, and any other value does nothing.
     */
    private String action = "none";
    private boolean bAllowAction = true;

	private ArrayList<NPCalendarModel> mCalendarsList;
	/**
	 * Set when the note id is NO_NOTE_SELECTED. The fragment then only shows a message and never
	 * saves.
	 */
	private boolean placeHolder = false;
	/**
	 * Set only when banner ads are shown. adsHelper is created only in loadAds, so onResume checks
	 * this flag before calling it.
	 */
	private boolean adsloaded = false;
    private AdsHelper adsHelper;
    private NativeExpressAdView admobnativeView;
    private AdView admobAdView;
    private AdLayout amazonAdView;

	/**
	 * Registers for options menu callbacks so that onCreateOptionsMenu and onOptionsItemSelected
	 * are called.
	 */
	public NoteEditFragment()
	{
		setHasOptionsMenu(true);
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement both NPDataServices and EditCallbacks, or these casts throw
        // ClassCastException.
        NPDataServices ds = (NPDataServices) activity;
        mGoo = ds.getGoo();
        mCallbacks = (EditCallbacks) activity;
        PT_MODE = ds.getPTMode();
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Only PT_MODE is kept across recreation. The note itself is saved in onPause and reloaded
		// in onResume.
		outState.putInt("PT_MODE", PT_MODE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// On recreation, the saved mode replaces the one just set in onAttach.
		if(savedInstanceState != null)
		{
			PT_MODE = savedInstanceState.getInt("PT_MODE");
		}
		
		// The application context is used for the managers, toasts and intents for the rest of the
		// fragment's life.
		mContext = getActivity().getApplicationContext();

		mNoteManager = new NPNoteManager();
		mNoteManager.doStart(mContext);

		mPreferences = new NPPreferenceService(mContext);
		mFontFormat = new NPFontFormat(mPreferences,mContext);
		mParser = new SyncTextParser();
		mMonthConverter = new NPMonthConverter();

		mResourceService = new NPResourceService();
		mNoteModel = new NPNoteModel();

		// With no arguments at all, getArguments() is null and the calls throw. The catch then
		// treats the fragment as a new note. When only a key is missing, the new-note flag
		// defaults to 1 and the id to 0.
		try
		{
			mNewNote = getArguments().getInt("NEW_NOTE",1);
			mNoteModel.setmid(getArguments().getLong("_ID",0));

			if(mNoteModel.getmid() == NO_NOTE_SELECTED)
			{
				placeHolder = true;
			}

			int pendingGroup = getArguments().getInt("GROUP", NPNoteManager.DEFAULT_GROUP);
			// NO_GROUPS leaves the model's group as it is. Any other value is assigned, including
			// DEFAULT_GROUP when GROUP is absent.
			if(pendingGroup != NPNoteManager.NO_GROUPS)
			{
				mNoteModel.setGroup(pendingGroup);
			}
            Log.v("NOTE-EDIT", action);
		}
		catch(Exception e)
		{
			mNewNote = 1;
		}


		// Set up the Delete Popup Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Built once here and shown by showDeleteDialog. Yes deletes the note and finishes the
		// activity, No only closes the dialog. Because it is not cancelable, the user must pick
		// one.
		builder.setMessage(getResources().getString(R.string.STR_Delete_This_Note))
		.setCancelable(false)
		.setPositiveButton(getResources().getString(R.string.STR_Yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				deleteDataAndExit();
			}
		})

		.setNegativeButton(getResources().getString(R.string.STR_No), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		mAlertDialog = builder.create();


		// Shake handling is set up only when the preference is on. Every later sensor call is
		// guarded by bShake, since mSensorManager, mAccelerometer and mIMM stay null otherwise.
		bShake = mPreferences.getKeyboardShake();

		if(bShake)
		{
			// With mInitialized false, the first sensor reading only records a baseline.
			mInitialized = false;
			mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
			mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			mSensorManager.registerListener(this, mAccelerometer , SensorManager.SENSOR_DELAY_NORMAL);
			mIMM = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		}


		
		// Contextual action mode for the attachment grid. It counts checked items in nr for the
		// title, and its actions work on the adapter's checked positions.
		mChoiceMode = new AbsListView.MultiChoiceModeListener() {

			private int nr = 0;
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				getActivity().getMenuInflater().inflate(R.menu.resource_cab_menu, menu);
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				positions = mAdapter.getCurrentCheckedPosition();
				String msg;

				switch(item.getItemId())
				{
				case R.id.rescab_delete:
					// Set up the Delete Popup Dialog
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

					// One item uses the singular message. More items build a message from the
					// count: for three items it is the STR_Delete text, " 3 ", the STR_Files text
					// and "?".
					if(positions.size()==1)
					{
						msg = getResources().getString(R.string.STR_Delete_This_File);
					}
					else
					{
						msg = getResources().getString(R.string.STR_Delete)
								+" "
								+ positions.size()
								+" "
								+ getResources().getString(R.string.STR_Files)
								+ "?";
					}

					builder.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.STR_Yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Items are deleted only on Yes, through deleteResources, which reads
							// the positions field set above.
							deleteResources();
						}
					})

					.setNegativeButton(getResources().getString(R.string.STR_No), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();

					mode.finish();
					nr = 0;
					break;

				case R.id.rescab_share:

					ArrayList<Uri> imageUris = new ArrayList<Uri>();

					for(Integer pos : positions) {

						NPResourceModel res = mAdapter.getItem(pos);

						// Only image and audio files are shared. Calendar events in the selection
						// are skipped.
						if((res.getType() == NPResourceModel.TYPE_IMAGE)||(res.getType() == NPResourceModel.TYPE_AUDIO))
						{

							Uri u = NPFileService.getUriFromPath(res.getUri());
							imageUris.add(u);
						}

					}
					mode.finish();
					nr = 0;

					setShareImagesIntent(imageUris);

					break;

				case R.id.rescab_syncon:


					for(Integer pos : positions) {

						NPResourceModel res = mAdapter.getItem(pos);
						res.setSyncEnabled(NPResourceModel.SYNC_ENABLED);

						// Only an unchanged item is switched to update. An item already in another
						// DB state keeps it, so that state is not overwritten.
						if(res.getDBState()==NPResourceModel.DBSTATE_NOCHANGE)
						{
							res.setDBState(NPResourceModel.DBSTATE_UPDATE);
						}


					}
					mode.finish();
					nr = 0;
					break;

				case R.id.rescab_syncoff:

					for(Integer pos : positions) {

						NPResourceModel res = mAdapter.getItem(pos);
						res.setSyncEnabled(NPResourceModel.SYNC_DISABLED);

						if(res.getDBState()==NPResourceModel.DBSTATE_NOCHANGE)
						{
							res.setDBState(NPResourceModel.DBSTATE_UPDATE);
						}


					}
					mode.finish();
					nr = 0;
					break;

				}

				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				//clear the states.
				mAdapter.clearSelection();
				// Reset so that the next action mode counts from zero.
				nr = 0;
			}

			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position, long id,boolean checked) {

				// nr tracks how many items are checked. For example, checking two items and then
				// unchecking one gives a title of 1 followed by the selected text.
				if (checked) {
					nr++;
					mAdapter.setNewSelection(position, checked);

				} else {
					nr--;
					mAdapter.removeSelection(position);

				}



				mode.setTitle(nr+" "+getResources().getString(R.string.STR_selected));

			}
		};
		
	}

	private void doBindService()
	{
		
		ServiceConnection myServiceConnection = new ServiceConnection() 
		{
		
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				Toast.makeText(NoteEditFragment.this.getActivity(),"Background service Bound", Toast.LENGTH_SHORT).show();
			}
		
			public void onServiceDisconnected(ComponentName name) 
			{
				Toast.makeText(NoteEditFragment.this.getActivity(),"Background Service Disconnected", Toast.LENGTH_SHORT).show();
			}
		};
}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{
		//DO LAYOUT
		int layoutres = R.layout.frag_edit_phone;
		// The large-tablet layout also holds the date view and the ad views picked up below. Every
		// other mode uses the phone layout.
		if(PT_MODE == NPPreferenceService.PT_MODE_LARGETABLET)
		{
			layoutres = R.layout.frag_edit_largetablet;
		}

		View r = inflater.inflate(layoutres, container, false);
		vNotes = (EditText) r.findViewById(R.id.edit_notes);
		vTitle = (EditText) r.findViewById(R.id.edit_title);

		// A placeholder shows a fixed message and cannot take focus, so nothing can be typed into
		// it.
		if(placeHolder)
		{
			vNotes.setFocusable(false);
			vTitle.setFocusable(false);
			vNotes.setText(getResources().getString(R.string.STR_No_Notes_Yet));
		}

		mFontFormat.ApplyFontThemeBold(vNotes);
		// Passing false keeps setInputType from showing a toast.
		setInputType(false);

		FrameLayout frmargin = (FrameLayout) r.findViewById(R.id.fr_margin);
		FrameLayout frpadding = (FrameLayout) r.findViewById(R.id.fr_listarea2);

		mFontFormat.ApplyPagelines(frmargin);
		mFontFormat.ApplyPagelines(frpadding);
		mFontFormat.ApplyPagelines(vNotes);

		bAutoTitle = mPreferences.isAutoTitle();
		// With auto title the whole title section is removed. Otherwise the title gets the same
		// bold font theme and ruled lines as the body, plus an underline.
		if(bAutoTitle)
		{
			//Remove the Layout
			LinearLayout l = (LinearLayout) r.findViewById(R.id.titlesection);
			l.setVisibility(View.GONE);
		}
		else
		{
			mFontFormat.ApplyFontThemeBold(vTitle);
			mFontFormat.ApplyTitlelines(vTitle);
			mFontFormat.ApplyTitleHeight(vTitle);
			vTitle.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

			mFontFormat.ApplyTitlelines((FrameLayout) r.findViewById(R.id.fr_margint));
			mFontFormat.ApplyTitlelines((FrameLayout) r.findViewById(R.id.fr_listareat));
		}

		LinearLayout whole = (LinearLayout) r.findViewById(R.id.ll_whole);
		mFontFormat.applyResourceAreaBackground(whole);

		try
		{
			// Optional starting text. A new note saved in onResume takes this text, because
			// saveData reads it back from vNotes.
			String temp = getArguments().getString("TEXT");
			if(temp != null)
			{
				vNotes.setText(temp);
			}
		}
		catch(Exception e)
		{
			// No TEXT to add.
		}
		
		
		mAdapter = new NPResourceAdapter(mContext,R.layout.layout_resourceitem_two);

		vResourceview = (NPGridView) r.findViewById(R.id.resourcegridview);

		// The attachment grid starts hidden. It becomes visible through the menu toggle or when a
		// new picture or event is added.
		hideResourceView();

		vResourceview.setAdapter(mAdapter);
		// Multiple modal choice makes a long press start mChoiceMode, while a plain tap goes to
		// the click listener below.
		vResourceview.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		mAdapter.setChoiceObjects(mChoiceMode);
		
		AdapterView.OnItemClickListener mGridClickListener = new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{


				// A tap clears any selection and then opens the item by its type: images in the
				// image editor, audio in the player, events in the calendar.
				NPResourceModel resource = mAdapter.getItem(position);

				mAdapter.clearSelection();


				if(resource.getType() == NPResourceModel.TYPE_IMAGE)
				{
					// Display the Full Screen Image And Allow Drawing
					Intent imageEditor = new Intent(mContext, NPImageEditActivity.class);

					imageEditor.putExtra("URI", resource.getUri());
					imageEditor.putExtra("MID", resource.getNoteID());
					imageEditor.putExtra("KEY", resource.getPrimaryKey());
					mGoo.log(Goo.EVENT_USE, Goo.FEA_VIEWPIC);
					startActivityForResult(imageEditor, OPEN_IMAGE_ACTIVITY_REQUEST_CODE);
				}
				else if(resource.getType() == NPResourceModel.TYPE_AUDIO)
				{
					// Check File is Available
					mGoo.log(Goo.EVENT_USE, Goo.FEA_PLAYSOUND);
					String s = resource.getUri();
					// A missing audio file is reported through the host with showDialog(1) instead
					// of being played. A file that is played is marked as selected in the adapter.
					if(NPFileService.isFileAvaliable(s))
					{
						mAudioManager.preparePlay(s);
						mAdapter.setNewSelection(position, true);
					}
					else
					{
						showDialog(1);
					}
				}
				else if(resource.getType() == NPResourceModel.TYPE_EVENT)
				{
					// Open the calendar event for editing.

					editCalendarEvent(resource.getEventID());

				}
			}

		};

		vResourceview.setOnItemClickListener(mGridClickListener);
		vResourceview.setMultiChoiceModeListener(mChoiceMode);
		
		// Callbacks from NPAudioManager. A finished recording becomes a resource through
		// RecordingResult, and lock and unlock fix and release the screen orientation.
		mRecordingListener = new NPNewRecordingListener()
		{

			@Override
			public void onFinishRecording(String path, String duration)
			{
				RecordingResult(path,duration);
			}

			

			@Override
			public void lock() {
				lockOrientation();	
			}

			@Override
			public void unlock() {
				unlockOrientation();
			}
			
		};
		
		vBackground = (LinearLayout) r.findViewById(R.id.ll_background);
		
		////////////////////////////////////////////////////////
		// Large Tablet version
		////////////////////////////////////////////////////////
		if(PT_MODE == NPPreferenceService.PT_MODE_LARGETABLET)
		{
            admobnativeView = (NativeExpressAdView) r.findViewById(R.id.ad_view_native_edittab);
            amazonAdView = (AdLayout) r.findViewById(R.id.amazon_adview_edittab);
            admobAdView= (AdView) r.findViewById(R.id.admob_banner_adview_edittab);

			// On large tablets the top bar is the ll_whole layout, which onResume recolours, and
			// the date view is part of the layout. On phones, vDate comes from the action bar in
			// onCreateOptionsMenu.
			vLargeTopBar = (LinearLayout) r.findViewById(R.id.ll_whole);
			vDate = (TextView) r.findViewById(R.id.tv_notedate);

			if(placeHolder)
			{
				// A placeholder shows no date.
				vDate.setText("");
			}
		}
		
		return r;
	}
	
	/**
	 * Ads are set up only in the two tablet modes. adsloaded is set only when a banner is actually
	 * shown, and onResume checks it before calling adsHelper.onresume.
	 */
	public void loadAds()
    {
        if(PT_MODE == NPPreferenceService.PT_MODE_LARGETABLET ||
                PT_MODE == NPPreferenceService.PT_MODE_SMALLTABLET)
        {
            adsHelper = new AdsHelper();
            adsHelper.activityMode();

            adsHelper.adDisplaySetting(admobnativeView,amazonAdView,admobAdView);
            if(adsHelper.showBanner())
            {
                adsHelper.showBannerAds(getActivity());
                adsloaded = true;
            }
        }
    }
	
	/**
	 * Marks each checked item with the delete state. The items stay in mNoteModel's resources, and
	 * refreshResourceList hides them from the grid.
	 */
	private void deleteResources()
	{    	
		/* Carry out the deletion - Mark as deleted */
		for(Integer pos : positions) 
		{

			NPResourceModel res = mAdapter.getItem(pos);
			res.setDBState(NPResourceModel.DBSTATE_DELETE);


		}
		refreshResourceList();
	}
	
	/**
	 * Rebuilds the adapter from mNoteModel's resources, in list order, and leaves out every item
	 * marked DBSTATE_DELETE. Call it after any change to that list or to a DB state.
	 */
	private void refreshResourceList()
	{
		//Remove all from List;
		mAdapter.clear();

		// Add back accoding to State.

		for (Iterator<NPResourceModel> it = mNoteModel.getResources().iterator(); it.hasNext(); ) 
		{
			NPResourceModel res = it.next();

			if(res.getDBState()!=NPResourceModel.DBSTATE_DELETE)
			{
				mAdapter.add(res);

			}
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

        if(adsloaded)
        {
            adsHelper.onresume();
        }
		
		// Backgrounds and the date font are reapplied on every resume from the current
		// preferences.
		mFontFormat.ApplyBackground(vBackground);
		if(PT_MODE == NPPreferenceService.PT_MODE_LARGETABLET)
		{
			mFontFormat.ApplyBackground(vLargeTopBar);
			mFontFormat.ApplyDateFontTheme(vDate);
			vDate.setOnClickListener( new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {
					showDialog(0);
				}
			});
		}
		
		NPDataServices ds = (NPDataServices) getActivity();
		mGoo = ds.getGoo();
		
		NPUIDimensions uid = new NPUIDimensions(mContext,PT_MODE);
		uid.configureGridView(vResourceview);
		mFontFormat.applyResourceAreaBackground(vResourceview);
		
		// A new note gets today's date, with the zero-based month from Calendar, and is written at
		// once through NPNoteManager with the default title. mNewNote then becomes 0, so the next
		// resume takes the loadData path.
		if(mNewNote == 1)
		{	
			Calendar c = Calendar.getInstance();

			mNoteModel.setTitle(getResources().getString(R.string.STR_New_Note));
			mNoteModel.setYear(c.get(Calendar.YEAR));
			mNoteModel.setMonth(c.get(Calendar.MONTH));
			mNoteModel.setDay(c.get(Calendar.DAY_OF_MONTH));

			saveData(getResources().getString(R.string.STR_New_Note));
			mNewNote = 0;
		}
		else
		{
			loadData();
		}


		// Remembers this note as the last one opened, using the id after it has been created or
		// loaded.
		mPreferences.setLastOpenNote(mNoteModel.getmid());

		updateDate();

		// When the keyboard popup preference is off, the soft keyboard stays hidden when the
		// screen opens.
		if(mPreferences.getKeyboardPopup() == false)
		{
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		}

		if(bShake)
		{
			// Registers again the shake listener that onPause removed.
			mSensorManager.registerListener(this, mAccelerometer , SensorManager.SENSOR_DELAY_NORMAL);
		}
		
		// Tablet hosts are told which note is showing. Phone hosts are not.
		if((PT_MODE != NPPreferenceService.PT_MODE_PHONE) && (mNewNote==0))
		{
			mCallbacks.noteLoaded(mNoteModel.getmid());
		}
		
		// The audio player is rebuilt on every resume because onPause destroys it.
		initAudio();

		
		// Picks up calendar event changes flagged in preferences, such as those made in the
		// calendar screens started by createCalendarEvent or editCalendarEvent.
		checkForPendingCalendarEvent();

		mCallbacks.actionBarReady();

        if(bAllowAction)
        {
            // The startup action runs at most once per fragment: bAllowAction is cleared first,
            // and action is reset to "none" whatever its value was.
            bAllowAction = false;
            if(action.equals("photo"))
            {
                action = "none";
                addPicture();
            }
            else if(action.equals("close"))
            {
                action = "none";
            }
            else if(action.equals("recording"))
            {
                action = "none";
                addRecording();
            }
            action = "none";
        }
        // The host must implement AdsLoaded. Ads are loaded only once it reports them ready.
        AdsLoaded al = (AdsLoaded) getActivity();
        if(al.areAdsLoaded())
        {
            loadAds();
        }
	}

	
	
	/**
	 * Connects the audio bar views to a new NPAudioManager. Recording and playing updates may
	 * arrive off the main thread, so they are posted with runOnUiThread. The reset callback
	 * touches views directly, so it must be called on the main thread.
	 */
	private void initAudio()
	{
		//Get Views
		View r = getView();
		// getView() is non-null here because onResume runs after onCreateView.
		ImageButton controlButton = (ImageButton) r.findViewById(R.id.ib_playstop);
		ImageButton closeButton = (ImageButton) r.findViewById(R.id.ib_close);
		LinearLayout audioBar = (LinearLayout) r.findViewById(R.id.ll_audioplayer);
		
		mFontFormat.applyAudioBarBackground(audioBar);
		
		final SeekBar vSeekBar = (SeekBar) r.findViewById(R.id.sk_bar);
		final ProgressBar vProgress = (ProgressBar) r.findViewById(R.id.pb_bar);
		
		final TextView tvTime = (TextView) r.findViewById(R.id.tv_autitle);
		
	
		mAudioProgressListener = new NPAudioProgressListener()
		{

			@Override
			public void onUpdateRecording(String elapsed, int amplitude) {
				final String e = elapsed;
				final int a = amplitude;

				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						tvTime.setText(e);
						vProgress.setProgress(a);
					}
				});
			}

			@Override
			public void onUpdatePlaying(String elapsed, int position) {
				final String e = elapsed;
				final int p = position;

				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						vSeekBar.setProgress(p);
						tvTime.setText(e);
					}
				});
			}

			@Override
			public void onResetProgress()
			{
				vSeekBar.setProgress(0);
				tvTime.setText("0:00");
				vProgress.setProgress(0);
			}

			@Override
			public void lock() {
			}

			@Override
			public void unlock() {
			}
			
		};
		
		mAudioManager = new NPAudioManager(
				mContext,
				audioBar,
				controlButton,
				closeButton,
				vSeekBar,
				vProgress,
				tvTime,
				mRecordingListener,
				mAudioProgressListener);
	}
	
	private void destroyAudio()
	{
		mAudioManager.destroy();
	}
	
	@Override
	public void onPause()
	{
		// Audio is released first. The note is then saved unless it has been deleted, and the
		// shake listener is removed so the sensor is not read while the fragment is paused.
		super.onPause();
		destroyAudio();
		
		if(bAllowsavedata)
		{
			saveData(null);
		}
		
		if(bShake)
		{
			mSensorManager.unregisterListener(this);
		}
	}

	/**
	 * Chooses between two sets of input flags for the body based on the auto-correct preference.
	 * Both sets include sentence capitalisation and multi-line input. When notify is true, a toast
	 * names the mode.
	 */
	private void setInputType(boolean notify)
	{
		if(mPreferences!=null)
		{

			if(mPreferences.getAutoCorrect()==false)
			{
				vNotes.setInputType(InputType.TYPE_CLASS_TEXT | 
						InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
						InputType.TYPE_TEXT_FLAG_AUTO_CORRECT |
						InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE |
						InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				
				if(notify)
					Toast.makeText(mContext, "Auto Text On",Toast.LENGTH_LONG).show();
			}
			else
			{
				vNotes.setInputType(InputType.TYPE_CLASS_TEXT | 
						InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|
						InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				
				if(notify)
					Toast.makeText(mContext, "Auto Text Off",Toast.LENGTH_LONG).show();

			}
		}
	}

	

	/**
	 * Does nothing for a placeholder or after setDoNotSave. The title comes from the first
	 * available of three sources: an explicit title_dummy, a title taken from the converted text
	 * when auto title is on, or the title field. The last two pass through
	 * SyncTextParser.fixEvernoteTitle before the model is written through NPNoteManager.
	 */
	private void saveData(String title_dummy)
	{
		if(!placeHolder && !bDoNotSave)
		{
			// After setGroupChanged, the group is read again from NPNoteManager so that the older
			// group held in the model is not written back over it.
			if(bGroupChanged)
			{
				int tgroupid = mNoteManager.getNoteGroup(mNoteModel.getmid());
				mNoteModel.setGroup(tgroupid);
			}
			
			// Convert the note text to ENML
			String s = mParser.ViewtoENML(vNotes.getText());

			// Add the html Header.
			s = mParser.addEvernoteHeader(s);
			mNoteModel.setNotes(s);

			if(title_dummy != null)
			{
				mNoteModel.setTitle(title_dummy);
			}
			else if(bAutoTitle)
			{
				// Title taken from the ENML version of the note.
				String title = SyncTextParser.fixEvernoteTitle(mContext,SyncTextParser.getDBTitle(s));
				mNoteModel.setTitle(title);
			}
			else
			{
				mNoteModel.setTitle(SyncTextParser.fixEvernoteTitle(mContext,vTitle.getText().toString()));
			}

			mNoteManager.setText(mNoteModel);
		}
	}
	
	/**
	 * Turns off every later saveData call. Nothing in this class clears the flag again.
	 */
	public void setDoNotSave()
	{
		bDoNotSave = true;
	}
	
	public long getID()
	{
		return mNoteModel.getmid();
	}

	
	
	/**
	 * Replaces mNoteModel with the stored note and fills the body, the title and the grid from it.
	 * It is skipped for a placeholder.
	 */
	private void loadData()
	{
		if(!placeHolder)
		{
			if(mGoo != null)
			{
				mGoo.log(Goo.EVENT_USE, Goo.FEA_VIEWNOTE);
			}
			
			Log.v("ROTATION","LOAD_DATA_CALLED");
			try
			{
				// Load The Note From the Database
				long temp_id = mNoteModel.getmid();
				
				
				// getText returns a new model, so the current id is kept aside and put back on it.
				// Resources held by the old model are dropped, which is why pending pictures wait
				// in mTempResource.
				mNoteModel = mNoteManager.getText(mNoteModel.getmid());
				mNoteModel.setmid(temp_id);


				// A null body becomes a single space, so the parser always receives text.
				if(mNoteModel.getNotes()==null)
				{
					mNoteModel.setNotes(" ");
				}

				// Handles Local Tags for Editing
				Spanned sNotes = mParser.ENMLtoView(mNoteModel.getNotes());
				vNotes.setText(sNotes, TextView.BufferType.SPANNABLE);
				if(!bAutoTitle)
				{
					vTitle.setText(mNoteModel.getTitle());
				}


				mResourceService.populateResourceBitmaps(mNoteModel.getResources());
				
				
				updateDate();

				// Only the thumbnail, URI, type, note id and DB state are copied into a fresh
				// resource, which goes first in the list. mTempResource is then cleared so the
				// picture is added only once.
				if(mTempResource!=null)
				{
					
					NPResourceModel res = new NPResourceModel();
					
					res.setThumbnail(mTempResource.getThumbnail());
					res.setUri(mTempResource.getUri());
					res.setType(mTempResource.getType());
					res.setNoteID(mTempResource.getNoteID());
					res.setDBState(mTempResource.getDBState());
					
					
					mNoteModel.addResource(res,0);
					mTempResource = null;
				}

				refreshResourceList();
			}
			catch(Exception e)
			{
				// A note that could not be loaded is not saved over on pause.
				bDoNotSave = true;
			}
		}
	}
	

	private void showDeleteDialog()
	{
		mAlertDialog.show();
	}
	
	/**
	 * A return of 0 from deleteEntry is taken as nothing deleted, and the fragment stays open with
	 * saving still on. Otherwise saving is switched off before finish(), so onPause does not write
	 * the deleted note back.
	 */
	private void deleteDataAndExit()
	{
		int i = mNoteManager.deleteEntry(mNoteModel.getmid());

		if(i!=0)
		{
			Toast.makeText(mContext, getResources().getString(R.string.STR_Note_Deleted) , Toast.LENGTH_LONG).show();
			bAllowsavedata = false;
			getActivity().finish();
		}
	}
	
	/**
	 * Used when the note was deleted by another part of the app. It shows the toast and stops
	 * onPause from saving, but it neither deletes nor closes anything itself.
	 */
	public void allowDeleteData()
	{
		Toast.makeText(mContext,getResources().getString(R.string.STR_Note_Deleted), Toast.LENGTH_LONG).show();
		bAllowsavedata = false;
	}
	
	/**
	 * Set by the host through setGroupChanged and read by saveData.
	 */
	private boolean bGroupChanged = false;
	public void setGroupChanged()
	{
		bGroupChanged = true;
	}

	
	private void showResourceView()
	{
		if(mGoo != null)
		{
			mGoo.log(Goo.EVENT_USE, Goo.FEA_VIEWATTACH);
		}
		vResourceview.setVisibility(View.VISIBLE);
		bResourceViewVisible = true;
	}
	private void hideResourceView()
	{
		vResourceview.setVisibility(View.GONE);
		bResourceViewVisible = false;
	}
	/**
	 * Switches the grid between visible and gone, keeping bResourceViewVisible in step.
	 */
	private void toggleResourceView()
	{
		if(bResourceViewVisible == true)
		{
			hideResourceView();
		}
		else
		{
			showResourceView();
		}
	}
	
	private void buildShareIntent()
	{
		// With no attachments, only the text is shared. Otherwise the image and audio file URIs
		// are collected, and the user chooses between sending them with the text or sending the
		// text only. A note whose only attachments are events still gets this choice, with an
		// empty URI list.
		if(mNoteModel.getResources().isEmpty())
		{
			setShareIntent();
		}
		else
		{
			shareUris = new ArrayList<Uri>();

			for (Iterator<NPResourceModel> it = mNoteModel.getResources().iterator(); it.hasNext(); ) 
			{
				NPResourceModel res = it.next();

				if((res.getType() == NPResourceModel.TYPE_IMAGE)||(res.getType() == NPResourceModel.TYPE_AUDIO))
				{

					Uri u = NPFileService.getUriFromPath(res.getUri());


					shareUris.add(u);
				}

			}

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.STR_Share_with)

			.setPositiveButton(R.string.STR_Yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					setShareMulti(shareUris);
				}
			})

			.setNegativeButton(R.string.STR_Text_Only, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					setShareIntent();
				}
			});

			AlertDialog dialog = builder.create();

			dialog.show();
		}



	}
	
	private void setShareMulti(ArrayList<Uri> imageUris)
	{
		String text  = vNotes.getText().toString();

		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
		shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		shareIntent.setType("*/*");
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);

		startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.STR_Share_Using)));
	}
	
	/**
	 * Shares the body's plain text, not the stored ENML, under a text/html type.
	 */
	private void setShareIntent()
	{
		String text  = vNotes.getText().toString();

		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/html");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);

		startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.STR_Share_Using)));
	}

	/**
	 * Shares only the given files, with no text.
	 */
	private void setShareImagesIntent(ArrayList<Uri> imageUris)
	{
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
		shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		shareIntent.setType("image/*");
		startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.STR_Share_Using)));
	}
	
	/**
	 * Takes the day first, unlike onDateSet. The date is stored on the model only and written by
	 * the next saveData.
	 */
	public void setDate(int day, int month,int year)
	{
		mNoteModel.setDay(day);
		mNoteModel.setMonth(month);
		mNoteModel.setYear(year);
		
		updateDate();
	}
	
	/**
	 * Stored on the model only and written by the next saveData.
	 */
	public void setColor(int shape,int colour)
	{
		mNoteModel.setHShape(shape);
		mNoteModel.setHColor(colour);
	}
	
	/**
	 * Shows the day followed by NPMonthConverter's month string. For example, day 5 with month
	 * index 2 gives "5 " plus the string for index 2. It is skipped when there is no date view or
	 * for a placeholder.
	 */
	private void updateDate()
	{
		if((vDate != null)&&(!placeHolder))
		{
			vDate.setText(mNoteModel.getDay() + " "+NPMonthConverter.getMonthString(mContext, mNoteModel.getMonth(), false));
		}
		
	}
	
	/**
	 * 0 asks the host for a date change and 1 reports a missing file. Any other id does nothing.
	 */
	private void showDialog(int id)
	{
		if(id == 0 )
		{
			mCallbacks.onDateRequestChanged();
		}
		else if(id == 1)
		{
			mCallbacks.fileNotFoundDialog();
		}
	}

	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		mNoteModel.setYear(year);
		mNoteModel.setMonth(month);
		mNoteModel.setDay(day);
		updateDate();
	}
	
	private void setReminder()
	{
		// The event title is the first ten characters of the body, or the whole body if it is
		// shorter; "Shopping list today" becomes "Shopping l". The event ends 20 * 1000 = 20000 ms
		// after it starts.
		String s = vNotes.getText().toString();
		s = s.substring(0, Math.min(s.length(), 10));
		Calendar cal = Calendar.getInstance();
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", cal.getTimeInMillis());
		intent.putExtra("allDay", false);
		intent.putExtra("endTime", cal.getTimeInMillis()+20*1000);
		intent.putExtra("title", s);


		PackageManager pm  =
				getActivity().getPackageManager();
		ResolveInfo ri = new ResolveInfo();


		// An empty list means no calendar activity can take the intent. A toast is shown instead,
		// since startActivity would otherwise throw ActivityNotFoundException.
		List<ResolveInfo> list =  pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (list.isEmpty())
        {
			Toast.makeText(mContext, getResources().getString(
					R.string.STR_No_Calendar_Installed), Toast.LENGTH_LONG).show();
        }
		else
		{
			startActivity(intent);
		}
	}
	
	/**
	 * Uses the stored default calendar when it is valid. Otherwise the user picks one, and the
	 * pick becomes the new default.
	 */
	private void addCalendarEvent()
	{

		if(mGoo != null)
		{
			mGoo.log(Goo.EVENT_USE, Goo.FEA_NEWREMINDER);
		}

		// Check if there is a default Cal.
		NPCalendarModel calendar = NPCalendarEventService.getDefaultCalendar(mPreferences);

		if(calendar.getValid())
		{
			createCalendarEvent(calendar);
			return;
		}
		else
		{
			selectCalendar();
		}
	}

	private void selectCalendar()
	{
		// Lets you pick from a list of Calendars and creates and new event.

		mCalendarsList = NPCalendarEventService.getCalendarList(getActivity().getContentResolver());

		// An empty list gets a toast and no dialog.
		if(mCalendarsList.size()<1)
		{
			Toast.makeText(mContext, getResources().getString(
					R.string.STR_No_Calendar_App_Installed), Toast.LENGTH_LONG).show();
			return; 	
		}

		final String[] calNamesStrings = new String[mCalendarsList.size()];

		NPCalendarModel tempcal;
		Iterator<NPCalendarModel> it = mCalendarsList.iterator();

		// The iterator and the index move through the list together, so each name sits at its
		// calendar's position, and which in the click handler indexes the same list.
		for(int i=0;i<mCalendarsList.size();i++)
		{
			tempcal = it.next();
			calNamesStrings[i] = tempcal.getName();
		}


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.STR_Choose_a_Calendar)).setItems(calNamesStrings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
             	
                	NPCalendarModel selected = mCalendarsList.get(which);
                	
                    // Storing the choice as the default lets later reminders skip this dialog.
                    NPCalendarEventService.setDefaultCalendar(selected, mPreferences);

                    createCalendarEvent(selected);
                    
                }
            });
        AlertDialog alert = builder.create();
        alert.show();
		
	}

	private void createCalendarEvent(NPCalendarModel calendar)
	{
		String caltitle;
		// With auto title, the event title comes from NPTextLength applied to the body. Otherwise
		// the title field is used as it is.
		if(bAutoTitle)
		{
			caltitle = NPTextLength.getEventTitle(vNotes.getText().toString());
		}
		else
		{
			caltitle = vTitle.getText().toString();
		}

		//Create New Event with Title
		Intent intent = NPCalendarEventService.addCalendarEvent(
				mPreferences,
				getActivity().getContentResolver(),
				mContext,
				caltitle,
				calendar.getId());

		startActivity(intent);
	}

	private void editCalendarEvent(long eventID)
	{
		//Edit the existing event
		Intent intent = NPCalendarEventService.editCalendarEvent(
				mPreferences,
				getActivity().getContentResolver(),
				mContext,
				eventID);

		startActivity(intent);
	}
	
	private void checkForPendingCalendarEvent()
	{
		// A new event found in preferences is added first in the list, and the grid is made
		// visible.
		if(NPCalendarEventService.getPendingCalendarEvent(mPreferences))
		{
			NPResourceModel res = NPCalendarEventService.checkPendingNewCalendarEvent(
					mContext,
					mPreferences,
					getActivity().getContentResolver(),
					mNoteModel.getmid());
			
			if(res != null)
			{
				mNoteModel.addResource(res,0);
				refreshResourceList();
				vResourceview.setVisibility(View.VISIBLE);
			}
		}

		if(NPCalendarEventService.getPendingEditCalendarEvent(mPreferences))
		{
			
			NPResourceModel res = NPCalendarEventService.checkPendingEditCalendarEvent(
					mContext,
					mPreferences,
					getActivity().getContentResolver());
			
			
			// Find the note's resource for the edited event.
			
			for(Iterator<NPResourceModel> itall = mNoteModel.getResources().iterator();itall.hasNext();)
			{
				NPResourceModel pre = itall.next();

				// Event ids are compared with ==. The first match takes the new DB state, and only
				// an update also copies the title and length. The loop then stops.
				if(pre.getEventID()==res.getEventID())
				{
					pre.setDBState(res.getDBState());

					//Need to Update the display details.
					if(res.getDBState()== NPResourceModel.DBSTATE_UPDATE)
					{
						pre.setTitle(res.getTitle());
						pre.setLength(res.getLength());//Update the details
					}
					break;
				}
			}
			
			refreshResourceList();
			
		}
	}

	//////////////////////////////////////////////
	// Add a Picture or Add recording
	//////////////////////////////////////////////
	private void addPicture()
	{
		// Asks a camera app to write a new image to a fresh output file, whose path is also stored
		// in preferences. If no activity resolves the intent, nothing starts.
		if(mGoo != null)
		{
			mGoo.log(Goo.EVENT_USE, Goo.FEA_NEWPIC);
		}
		Intent intent = new Intent (MediaStore.ACTION_IMAGE_CAPTURE);
		fileUri = NPFileService.getOutputMediaFileUri(NPFileService.MEDIA_TYPE_IMAGE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); 
		mPreferences.setCameraURI(fileUri.getPath());

		List<ResolveInfo> testinfo = mContext.getPackageManager().queryIntentActivities(intent, 0);
		if(testinfo.size()>0)
		{
			startActivityForResult (intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	}
	
	private void addGallery()
	{
		if(mGoo != null)
		{
			mGoo.log(Goo.EVENT_USE, Goo.FEA_NEWPIC);
		}
        // Lets the user pick an existing image from external storage. The result is handled in
        // onActivityResult under GALLERY_IMAGE_ACTIVITY_REQUEST_CODE.
        Intent i = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(i, GALLERY_IMAGE_ACTIVITY_REQUEST_CODE);
	}
	
	private void addRecording()
	{
		if(mGoo != null)
		{
			mGoo.log(Goo.EVENT_USE, Goo.FEA_NEWSOUND);
		}
		// Recording runs in NPAudioManager. Its result returns through
		// mRecordingListener.onFinishRecording to RecordingResult.
		mAudioManager.prepareRecord();
	}
	
	/*
	 * Called when a recording has finished
	 */
	private void RecordingResult(String recpath,String recduration)
	{
		// The new recording goes first in the note's resources, and the grid is rebuilt so that it
		// shows.
		NPResourceModel recmodel = mResourceService.addRecording(mContext,recpath,recduration,mNoteModel.getmid());
		mNoteModel.addResource(recmodel,0);
		refreshResourceList();
	}
	
	///////////////////////////////////
	// On Activity Results
	///////////////////////////////////
	
	@Override
	public void  onActivityResult(int  requestCode,  int  resultCode,  Intent  data) 
	{
        // Clears any pending startup action so it is not run on the next resume. Picture results
        // are not added to mNoteModel here, because loadData in the following onResume replaces
        // that model; they wait in mTempResource.
        action = "none";
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				NPResourceModel res = mResourceService.addPicture(data,getActivity(),mNoteModel.getmid());
				mTempResource = new NPResourceModel();
				
				mTempResource = res;

				showResourceView();
			}
		}
		
		if (requestCode == GALLERY_IMAGE_ACTIVITY_REQUEST_CODE) 
		{
			// A cancelled pick can return null data, which is ignored.
			if (data != null)
			{
				Uri uriSelectedImage = data.getData();

				if (resultCode == Activity.RESULT_OK)
				{
					NPResourceModel res = mResourceService.addPicture(data,getActivity(),mNoteModel.getmid());
					mTempResource = new NPResourceModel();

					mTempResource = res;

					showResourceView();
				}


			}
		}
		
		//================================================================
		// RECORD A VIDEO
		//================================================================
		
		if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) 
		{
			if (resultCode == Activity.RESULT_OK)
			{
				Toast.makeText(mContext, "Video saved to:\n" +
						data.getData(), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	//##########################################################################################
	//
	//		Action Bar Setup
	//
	//##########################################################################################
	
	public void recolorActionBar()
	{
		// Theme "0" uses the plain action bar image, and every other theme value uses the
		// alternative one.
		ActionBar actionBar = getActivity().getActionBar();
		if(mPreferences.getTheme().equals("0"))
		{
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.paperimage_actionbar));
		}
		else
		{
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.paperimage_actionbaryel));
		}
	}
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// A placeholder adds no menu items and leaves the action bar as it is.
		if(placeHolder)
		{
			//don't display menu options.
		}
		else
		{
			ActionBar actionBar = getActivity().getActionBar();
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);

			if(mPreferences.getTheme().equals("0"))
			{
				actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.paperimage_actionbar));
			}
			else
			{
				actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.paperimage_actionbaryel));
			}


			//Setup Action Bar

			// Set the View to custom

			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
			// On phones the date sits in a custom action bar view. It opens the host's date
			// request when tapped and is filled by updateDate.
			if(PT_MODE == NPPreferenceService.PT_MODE_PHONE)
			{
				actionBar.setCustomView(R.layout.layout_actionbar_page);
				vDate = (TextView) actionBar.getCustomView().findViewById(R.id.addateb);
				mFontFormat.ApplyDateFontTheme(vDate);

				if(!placeHolder)
				{
					vDate.setOnClickListener( new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							showDialog(0);
						}
					});
				}

				updateDate();	
			}

			inflater.inflate(R.menu.frag_edit_menu, menu);

			// The change-date item is always hidden, because tapping the date view does this job.
			MenuItem da = menu.findItem(R.id.menuitem_changedate);
			da.setVisible(false);

			// Picture and voice items are hidden on devices without a camera or microphone.
			if(!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
			{
				MenuItem ph = menu.findItem(R.id.menuitem_addpicture);
				ph.setVisible(false);
			}

			if(!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE))
			{
				MenuItem ph = menu.findItem(R.id.menuitem_addvoice);
				ph.setVisible(false);
			}

		}
	}

	/**
	 * Handled items return true. Anything else goes to the superclass, so that the host activity
	 * can handle it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case R.id.menuitem_delete:
			showDeleteDialog();
			break;

		case R.id.menuitem_show:
			toggleResourceView();
			break;


		case R.id.menuitem_addpicture:
			// ADD Pictures
			addPicture();
			break;

		case R.id.menuitem_addgallery:
			// ADD Pictures
			addGallery();
			break;
		case R.id.menuitem_addvoice:
			// ADD Recording
			addRecording();
			break;


		case R.id.menuitem_reminder:
			// ADD Calendar reminder
			addCalendarEvent();
			break;

		case R.id.menuitem_share:
			buildShareIntent();
			break;

			// Pass through for those handled by the activity.
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) 
	{
		long currtime = System.currentTimeMillis();

		// Readings within SHAKE_DELAY of the last toggle are ignored. With mShakeDelay at 10000, a
		// reading at 11500 fails because 9500 is not greater than 10000, while one at 12001
		// passes.
		if((currtime - SHAKE_DELAY) > mShakeDelay)
		{
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];

			if (!mInitialized) 
			{
				// sensor is used for the first time, initialize the last read values
				mLastX = x;
				mLastY = y;
				mLastZ = z;
				mInitialized = true;
			} 
			else 
			{
				float deltaX = Math.abs(mLastX - x);
				float deltaY = Math.abs(mLastY - y);
				float deltaZ = Math.abs(mLastZ - z);

				// Changes below NOISE count as zero. For example, deltaX 25 and deltaY 5 leave 25
				// against 0, which toggles the keyboard. If both are below 20, both become 0 and
				// neither branch runs.
				if (deltaX < NOISE) deltaX = (float)0.0;
				if (deltaY < NOISE) deltaY = (float)0.0;

				// The baseline moves on with every reading that gets past the delay check, so each
				// change is measured from the previous reading.
				mLastX = x;
				mLastY = y;
				mLastZ = z;

				if (deltaX > deltaY) 
				{
					mIMM.toggleSoftInput(0,0);
					mShakeDelay = currtime;
				}
				else if(deltaY > deltaX)
				{
					mIMM.toggleSoftInput(0,0);
					mShakeDelay = currtime;
				}	
			}
		}
	}

	/**
	 * Fixes the orientation to the current rotation: 0 gives portrait, 90 landscape, 180 reverse
	 * portrait, and any other value reverse landscape.
	 */
	private void lockOrientation()
	{
		Display windowDisplay = getActivity().getWindowManager().getDefaultDisplay();
		mSavedOrien = windowDisplay.getRotation();
		getActivity().getRequestedOrientation();
		int rotation = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE))
		.getDefaultDisplay().getRotation();

		int orientation;
		switch(rotation) {
		case Surface.ROTATION_0:
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			break;
		case Surface.ROTATION_90:
			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			break;
		case Surface.ROTATION_180:
			orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			break;          
		default:
			orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		}
		getActivity().setRequestedOrientation(orientation);
	}

	private void unlockOrientation()
	{
		// Returns the orientation to follow the sensor, which releases the lock set by
		// lockOrientation.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); //Default Setting.
	}

	/**
	 * Must be implemented by the host activity, which onAttach casts to this type.
	 */
	public interface EditCallbacks {
		public void onDateRequestChanged();
		public void fileNotFoundDialog();
		public void onTitleChanged(String title, long id);
		public void noteLoaded(long id);
		public void actionBarReady();

	}
}

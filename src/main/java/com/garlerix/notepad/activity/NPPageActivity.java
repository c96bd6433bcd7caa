/*
 * Edits one note page: the body text, an optional title, a date shown in the action bar, and a
 * grid of attached images, recordings and calendar events. onCreate wires the views, dialogs and
 * listeners; onResume either stamps today's date on a new note or reloads the stored note through
 * NPNoteManager, then rebuilds the audio player and applies pending calendar results. onPause
 * tears down audio and saves, turning the editor text into ENML with SyncTextParser. Attachments
 * live in mNoteModel's resource list and are marked with DB states instead of being removed, and
 * refreshResourceList rebuilds the grid from that list. When enabled in preferences, an
 * accelerometer listener toggles the soft keyboard on a sideways or vertical shake.
 */
package com.garlerix.notepad.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.MultiChoiceModeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garlerix.android.notepadshared.sync.SyncTextParser;
import com.garlerix.notepad.helpers.NPAudioProgressListener;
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
import com.garlerix.notepad.services.NPAudioManager;
import com.garlerix.notepad.services.NPCalendarEventService;
import com.garlerix.notepad.services.NPFileService;
import com.garlerix.notepad.services.NPLicence;
import com.garlerix.notepad.services.NPNoteManager;
import com.garlerix.notepad.services.NPPreferenceService;
import com.garlerix.notepad.services.NPResourceService;
import com.garlerix.notepadfree.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own date-picker callback for the action-bar date and as its own accelerometer
 * listener for the shake-to-toggle-keyboard feature.
 */
public class NPPageActivity extends Activity implements DatePickerDialog.OnDateSetListener, SensorEventListener {

	/**
	 * Cleared only after a successful delete, so that onPause does not save the deleted note back.
	 */
	private boolean					bAllowsavedata	= true;
	private Context					mContext;
	/**
	 * Holds a camera or gallery image between onActivityResult and the next loadData, because
	 * loadData replaces mNoteModel from storage and would drop a resource added any earlier.
	 */
	private NPResourceModel			mTempResource;
	private EditText				vNotes;
	private EditText				vTitle;

	private Activity				mActivity;
	private SyncTextParser			mParser;
	private NPNoteModel				mNoteModel;

	private TextView				vDate;
	private NPMonthConverter		mMonthConverter;
	private NPNoteManager			mNoteManager;

	private NPGridView				vResourceview;

	private NPResourceService		mResourceService;
	/**
	 * Request codes that onActivityResult uses to tell camera, gallery and video results apart.
	 */
	private static final int		CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE		= 100;
	private static final int		GALLERY_IMAGE_ACTIVITY_REQUEST_CODE		= 120;
	private static final int		OPEN_IMAGE_ACTIVITY_REQUEST_CODE		= 150;
	private static final int		CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE		= 200;

	/**
	 * Camera output location for the current capture; its path is also written to preferences in
	 * addPicture.
	 */
	private Uri						fileUri;
	private AlertDialog				mAlertDialog;
	private NPResourceAdapter		mAdapter;
	private NPPreferenceService		mPreferences;

	private NPAudioManager			mAudioManager;
	private NPAudioProgressListener	mAudioProgressListener;
	private NPFontFormat			mFontFormat;
	/**
	 * 1 means the next onResume stamps today's date instead of loading; it is then set to 0, so
	 * later resumes reload from storage.
	 */
	private int						mNewNote;
	private NPNewRecordingListener	mRecordingListener;

	private InputMethodManager		mIMM;

	private final int				PICKER					= 1;
	private int						currentPic				= 0;
	/**
	 * Mirrors the grid's visibility so toggleResourceView knows which way to switch.
	 */
	private boolean					bResourceViewVisible	= false;
	// Shake variables
	private boolean					bShake					= false;
	// accelerometer
	private boolean					mInitialized;
	private Sensor					mAccelerometer;
	private SensorManager			mSensorManager;
	/**
	 * Minimum per-axis change in accelerometer reading, in m/s², that counts as movement; smaller
	 * changes are zeroed.
	 */
	private final float				NOISE					= (float) 20.0;
	private float					mLastX;
	private float					mLastY;
	private float					mLastZ;
	/**
	 * Time in milliseconds of the last keyboard toggle; readings within SHAKE_DELAY (2000 ms) of
	 * it are ignored.
	 */
	private long					mShakeDelay				= 0;
	private final long				SHAKE_DELAY				= 2000;

	/**
	 * Kept as a field so the calendar-choice click handler can look up the chosen entry by its
	 * index.
	 */
	private ArrayList<NPCalendarModel>	mCalendarsList;
	// Auto Title variables
	private Boolean bAutoTitle = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The application context is used for services and toasts; the dialog builders below take
		// the activity itself.
		mContext = this.getApplicationContext();

		mPreferences = new NPPreferenceService(mContext);
		mFontFormat = new NPFontFormat(mPreferences, mContext);

		setContentView(R.layout.layout_page3);

		mParser = new SyncTextParser();

		mNoteManager = new NPNoteManager();
		// Must run before any getText, setText or deleteEntry call on the manager.
		mNoteManager.doStart(mContext);

		mMonthConverter = new NPMonthConverter();

		mResourceService = new NPResourceService();

		// Get Intents
		Intent I = getIntent();

		// A missing extra defaults to 1, so the page opens as a new note.
		mNewNote = I.getIntExtra("NEW_NOTE", 1);

		mNoteModel = new NPNoteModel();
		mNoteModel.setmid(I.getLongExtra("_ID", 0));

		vNotes = (EditText) findViewById(R.id.edit_notes);
		vTitle = (EditText) findViewById(R.id.edit_title);

		mFontFormat.ApplyFontThemeBold(vNotes);

		FrameLayout frmargin = (FrameLayout) findViewById(R.id.fr_margin);
		FrameLayout frpadding = (FrameLayout) findViewById(R.id.fr_listarea2);

		mFontFormat.ApplyPagelines(frmargin);
		mFontFormat.ApplyPagelines(frpadding);
		mFontFormat.ApplyPagelinesTextView(vNotes);

		bAutoTitle = mPreferences.isAutoTitle();

		// With auto title the title field is hidden and saveData derives the title from the note
		// text instead.
		if (bAutoTitle){
			((LinearLayout) findViewById(R.id.titlesection)).setVisibility(View.GONE);
		}
		else {
			mFontFormat.ApplyFontThemeBold(vTitle);
			mFontFormat.ApplyPagelinesTextView(vTitle);
			mFontFormat.ApplyTitleHeight(vTitle);
			vTitle.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
			FrameLayout tfrmargin = (FrameLayout) findViewById(R.id.fr_margint);
			FrameLayout tfrpadding = (FrameLayout) findViewById(R.id.fr_listareat);

			mFontFormat.ApplyPagelines(tfrmargin);
			mFontFormat.ApplyPagelines(tfrpadding);
			
			
		}

		LinearLayout whole = (LinearLayout) findViewById(R.id.ll_whole);
		mFontFormat.applyResourceAreaBackground(whole);

		//*************************************************************************************************
		// Intents from share
		String temp = I.getStringExtra("TEXT");
		// Text shared from another app prefills the body; for a new note it survives onResume
		// because loadData is skipped there.
		if (temp != null) {
			vNotes.setText(temp);
		}
		//*************************************************************************************************
		setInputType(false);
		//*************************************************************************************************
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The delete confirmation is built once here and only shown by showDeleteDialog; "Yes"
		// deletes and exits.
		builder.setMessage("Delete This Note?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {

				NPPageActivity.this.deleteDataAndExit();

			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});
		mAlertDialog = builder.create();
		//*************************************************************************************************
		// Shake
		bShake = mPreferences.getKeyboardShake();

		// The sensor listener is registered here and again in each onResume, and unregistered in
		// onPause.
		if (bShake == true) {
			mInitialized = false;
			mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
			mIMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		}

		//*************************************************************************************************
		// Grid View

		mAdapter = new NPResourceAdapter(this, R.layout.layout_resourceitem_two);

		vResourceview = (NPGridView) findViewById(R.id.resourcegridview);

		// The attachment grid starts hidden until the menu toggles it or a picture is added.
		hideResourceView();
		vResourceview.setAdapter(mAdapter);
		// Multiple-modal mode makes a long press open the contextual action bar handled by
		// mChoiceMode.
		vResourceview.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

		MultiChoiceModeListener mChoiceMode = new MultiChoiceModeListener() {
			// Count of checked items, shown in the action bar title and reset whenever the mode
			// ends.
			int	nr	= 0;

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {

				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.resource_cab_menu, menu);
				return true;

			}

			@Override
			public boolean onPrepareActionMode(ActionMode arg0, Menu arg1) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				// Respond to clicks on the actions in the CAB

				Set<Integer> positions = mAdapter.getCurrentCheckedPosition();
				NPResourceModel res = null;

				switch (item.getItemId()) {
				case R.id.rescab_delete:

					// Deleted items are only marked, so they remain in mNoteModel's list;
					// refreshResourceList then leaves them out of the grid.
					for (Integer pos : positions) {
						res = mAdapter.getItem(pos);
						res.setDBState(NPResourceModel.DBSTATE_DELETE);
					}

					mode.finish(); // Action picked, so close the CAB
					nr = 0;

					refreshResourceList();

					break;
				case R.id.rescab_share:
					ArrayList<Uri> imageUris = new ArrayList<Uri>();
					Uri u;
					for (Integer pos : positions) {
						res = mAdapter.getItem(pos);
						// Only images and recordings are shared; calendar events are skipped.
						if ((res.getType() == NPResourceModel.TYPE_IMAGE) || (res.getType() == NPResourceModel.TYPE_AUDIO)) {
							u = NPFileService.getUriFromPath(res.getUri());
							imageUris.add(u);
						}
					}
					mode.finish();
					nr = 0;
					setShareImagesIntent(imageUris);
					break;

				case R.id.rescab_syncon:

					for (Integer pos : positions) {
						res = mAdapter.getItem(pos);
						res.setSyncEnabled(NPResourceModel.SYNC_ENABLED);
						// Only unchanged items are raised to UPDATE, so an item already marked for
						// insert or delete keeps that state.
						if (res.getDBState() == NPResourceModel.DBSTATE_NOCHANGE) {
							res.setDBState(NPResourceModel.DBSTATE_UPDATE);
						}
					}

					mode.finish();
					nr = 0;
					break;
				case R.id.rescab_syncoff:
					for (Integer pos : positions) {
						res = mAdapter.getItem(pos);
						res.setSyncEnabled(NPResourceModel.SYNC_DISABLED);
						if (res.getDBState() == NPResourceModel.DBSTATE_NOCHANGE) {
							res.setDBState(NPResourceModel.DBSTATE_UPDATE);
						}
					}
					mode.finish();
					nr = 0;
					break;
				default:
					return false;
				}

				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode arg0) {
				// Runs however the mode ends, so the adapter's selection never outlives the action
				// bar.
				mAdapter.clearSelection();
				nr = 0;

			}

			@Override
			public void onItemCheckedStateChanged(ActionMode arg0, int position, long id, boolean checked) {
				// Keeps the adapter's set and the counter in step; checking two items and then
				// unchecking one leaves nr at 1 and the title "1 selected".
				if (checked) {
					nr++;
					mAdapter.setNewSelection(position, checked);
				} else {
					nr--;
					mAdapter.removeSelection(position);
				}

				arg0.setTitle(nr + " selected");
			}

		};

		mAdapter.setChoiceObjects(mChoiceMode);

		// OnItemClickListener
		OnItemClickListener mGridClickListener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
				// Each type opens its own handler; other types do nothing on a tap.
				NPResourceModel resource = mAdapter.getItem(position);

				if (resource.getType() == NPResourceModel.TYPE_IMAGE) {

					// Launch Image Intent
					Intent imageEditor = new Intent(mContext, NPImageEditActivity.class);
					imageEditor.putExtra("URI", resource.getUri());
					imageEditor.putExtra("MID", resource.getNoteID());
					imageEditor.putExtra("KEY", resource.getPrimaryKey());
					// The image editor gets the file path, note id and resource key.
					NPPageActivity.this.startActivityForResult(imageEditor, OPEN_IMAGE_ACTIVITY_REQUEST_CODE);
				} else if (resource.getType() == NPResourceModel.TYPE_AUDIO) {

					String s = resource.getUri();

					// A recording whose file is gone shows dialog 1 instead of playing.
					if (NPFileService.isFileAvaliable(s)) {
						// mAudioManager is created in initAudio during onResume, so it exists by
						// the time the grid can be tapped.
						mAudioManager.preparePlay(s);

					} else {
						showDialog(1);
					}
				} else if (resource.getType() == NPResourceModel.TYPE_EVENT) {
					editCalendarEvent(resource.getEventID());
				}
			}

		};
		vResourceview.setOnItemClickListener(mGridClickListener);
		vResourceview.setMultiChoiceModeListener(mChoiceMode);

		//*************************************************************************************************
		// Audio Setup

		mRecordingListener = new NPNewRecordingListener() {

			public void onFinishRecording(String recpath, String recduration) {
				NPPageActivity.this.RecordingResult(recpath, recduration);
			}

			public void lock() {
			};

			public void unlock() {

			};
		};

	}

	/**
	 * Rebuilds the grid from mNoteModel's resource list, skipping items marked for delete; call it
	 * after any change to that list or to a DB state.
	 */
	private void refreshResourceList() {
		NPResourceModel res;
		mAdapter.clear();
		Iterator<NPResourceModel> it = mNoteModel.getResources().iterator();
		while (it.hasNext()) {
			res = it.next();
			if (res.getDBState() != NPResourceModel.DBSTATE_DELETE) {
				mAdapter.add(res);
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Background and grid sizing are reapplied on every resume.
		LinearLayout vBackground = (LinearLayout) findViewById(R.id.ll_background);
		mFontFormat.ApplyBackground(vBackground);

		// Grid set up
		NPUIDimensions uid = new NPUIDimensions(mContext, 0);
		uid.configureGridView(vResourceview);

		mFontFormat.applyResourceAreaBackground(vResourceview);

		// A new note takes today's date; Calendar.MONTH is zero-based, so the month is stored
		// zero-based too.
		if (mNewNote == 1) {
			//NEW NOTE
			Calendar c = Calendar.getInstance();
			mNoteModel.setYear(c.get(Calendar.YEAR));
			mNoteModel.setMonth(c.get(Calendar.MONTH));
			mNoteModel.setDay(c.get(Calendar.DAY_OF_MONTH));

			mNewNote = 0;
		} else {
			// Reloading also attaches any pending mTempResource, since onActivityResult runs
			// before onResume.
			loadData();
		}

		updateDate();

		// When the popup preference is off, the soft keyboard is kept hidden.
		if (mPreferences.getKeyboardPopup() == false) {
			// keyboard popup is off, so keep the soft keyboard hidden.
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		if (bShake == true) {
			mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}

		// The player is rebuilt on each resume because onPause destroys it.
		initAudio();

		// Runs after loadData, so pending calendar results are applied to the freshly loaded
		// model.
		checkForPendingCalendarEvent();

	}

	/**
	 * Builds the audio bar controller around the player views; progress updates go through
	 * runOnUiThread so they run on the UI thread whatever thread reports them.
	 */
	private void initAudio() {
		ImageButton controlButton = (ImageButton) findViewById(R.id.ib_playstop);
		ImageButton closeButton = (ImageButton) findViewById(R.id.ib_close);
		final LinearLayout audioBar = (LinearLayout) findViewById(R.id.ll_audioplayer);
		final SeekBar vSeekBar = (SeekBar) findViewById(R.id.sk_bar);
		final ProgressBar vProgress = (ProgressBar) findViewById(R.id.pb_bar);
		final TextView tvTime = (TextView) findViewById(R.id.tv_restitle);

		mAudioProgressListener = new NPAudioProgressListener() {

			@Override
			public void onUpdateRecording(final String elapsed, final int amp) {
				runOnUiThread(new Runnable() {
					public void run() {
						tvTime.setText(elapsed);
						vProgress.setProgress(amp);

					}
				});
			}

			@Override
			public void onUpdatePlaying(final String time, final int position) {
				runOnUiThread(new Runnable() {
					public void run() {
						vSeekBar.setProgress(position);
						tvTime.setText(time);

					}
				});

			}

			@Override
			public void lock() {
			}

			@Override
			public void unlock() {

			}

			@Override
			public void onResetProgress() {
				vSeekBar.setProgress(0);
				tvTime.setText("0:00");
				vProgress.setProgress(0);
			}
		};

		mAudioManager = new NPAudioManager(mContext, audioBar, controlButton, closeButton, vSeekBar, vProgress, tvTime, mRecordingListener,
				mAudioProgressListener);

	}

	private void destroyAudio() {
		mAudioManager.destroy();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Audio is released before saving, matching the rebuild in onResume.
		destroyAudio();

		// Every pause saves the note unless it was just deleted.
		if (bAllowsavedata == true) {
			saveData();
		}

		if (bShake == true) {
			mSensorManager.unregisterListener(this);
		}

	}

	// ----------------------------------------------------
	// Save and Load notes
	//-----------------------------------------------------
	private void setInputType(boolean bToast) {

		// When getAutoCorrect returns false the field gets autocorrect and autocomplete flags and
		// the toast says "Auto Text On"; when true only sentence caps and multiline are set.
		if (mPreferences.getAutoCorrect() == false) {
			vNotes.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
					| InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

			if (bToast) {
				Toast.makeText(mContext, "Auto Text On", Toast.LENGTH_LONG).show();
			}

		} else {

			vNotes.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

			if (bToast) {
				Toast.makeText(mContext, "Auto Text Off", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Converts the styled editor text to ENML, adds the header, then derives the title from that
	 * full string or takes the title field, and stores the model.
	 */
	private void saveData() {
		String s = mParser.ViewtoENML(vNotes.getText());
		s = mParser.addEvernoteHeader(s);

		mNoteModel.setNotes(s);

		if (bAutoTitle)
		{
			String title = mParser.getDBTitle(s);
			mNoteModel.setTitle(title);
		}
		else 
		{
			mNoteModel.setTitle(vTitle.getText().toString());  
		}

		mNoteManager.setText(mNoteModel);
	}

	private void loadData() {

		// Replaces the whole model with the stored copy for this id, discarding any unsaved
		// in-memory state.
		mNoteModel = mNoteManager.getText(mNoteModel.getmid());

		Spanned sNotes = mParser.ENMLtoView(mNoteModel.getNotes());
		vNotes.setText(sNotes, TextView.BufferType.SPANNABLE);

		// Links in the note become tappable only when the preference allows it.
		if (mPreferences.getLinksClickable()) {
			vNotes.setMovementMethod(LinkMovementMethod.getInstance());
		}

		if (bAutoTitle == false) {
			vTitle.setText(mNoteModel.getTitle());
		}

		// Do I need to make a separate thread here ?
		mResourceService.populateResourceBitmaps(mNoteModel.getResources());

		updateDate();

		// Only thumbnail, path, type, note id and DB state are copied; the field is then cleared
		// so the same image is attached only once.
		if (mTempResource != null) {
			NPResourceModel res = new NPResourceModel();
			res.setThumbnail(mTempResource.getThumbnail());
			res.setUri(mTempResource.getUri());
			res.setType(mTempResource.getType());
			res.setNoteID(mTempResource.getNoteID());
			res.setDBState(mTempResource.getDBState());

			mNoteModel.addResource(res);
			mTempResource = null;
		}

		refreshResourceList();
	}

	//-----------------------------------------------------
	// Actionbar Clicks
	//-----------------------------------------------------

	private void showDeleteDialog() {

		mAlertDialog.show();
	}

	/**
	 * deleteEntry returning 0 leaves the page open with no message; any other value disables the
	 * pause-time save and closes the page.
	 */
	private void deleteDataAndExit() {
		int i;
		i = mNoteManager.deleteEntry(mNoteModel.getmid());

		if (i != 0) {
			Toast.makeText(mContext, "Note Deleted", Toast.LENGTH_LONG).show();

			bAllowsavedata = false;
			finish();
		}
	}

	private void showResourceView() {
		vResourceview.setVisibility(View.VISIBLE);
		bResourceViewVisible = true;
	}

	private void hideResourceView() {
		vResourceview.setVisibility(View.GONE);
		bResourceViewVisible = false;
	}

	private void toggleResourceView() {
		if (bResourceViewVisible) {
			hideResourceView();
		} else {
			showResourceView();
		}
	}

	private void setShareIntent() {
		// toString drops the editor's spans, so only plain text is sent, although the type is
		// text/html.
		String text = vNotes.getText().toString();
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/html");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, text);

		startActivity(Intent.createChooser(sharingIntent, "Share Using"));
	}

	private void setShareImagesIntent(ArrayList<Uri> imageUris) {

		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
		shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		shareIntent.setType("image/*");

		startActivity(Intent.createChooser(shareIntent, "Share Using"));
	}

	//-----------------------------------------------------
	//Actionbar date 
	//-----------------------------------------------------
	private void updateDate() {
		// vDate exists only after onCreateOptionsMenu inflates the action bar, which can come
		// after onResume, so it calls this again; day 5 with month 0 shows "5 " followed by
		// getMonthString's text for month 0.
		if (vDate != null) {
			vDate.setText(mNoteModel.getDay() + " " + mMonthConverter.getMonthString(mContext, mNoteModel.getMonth(), false));
		}
	}

	//-----------------------------------------------------
	//Dialogs
	//-----------------------------------------------------

	@Override
	public Dialog onCreateDialog(int id) {
		// Id 0 is the date picker, opened on today's date rather than the note's; id 1 is the
		// missing-file message; any other id returns null.
		Dialog dialog = null;

		if (id == 0) {
			// onDateSetListener = this
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			dialog = new DatePickerDialog(this, this, year, month, day);

		} else {
			if (id == 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("This file is not currently avaliable, please check your SD Card.").setTitle("File Not Found");

				dialog = builder.create();
			}
		}

		return dialog;
	}

	/**
	 * The chosen date goes only into the model and is stored by the next saveData.
	 */
	public void onDateSet(DatePicker view, int year, int month, int day) {
		mNoteModel.setYear(year);
		mNoteModel.setMonth(month);
		mNoteModel.setDay(day);
		updateDate();
	}

	//-----------------------------------------------------
	//Calendar Funtions
	//-----------------------------------------------------

	private void setReminder() {
		// The event title is the first ten characters of the note; "Buy milk and eggs" becomes
		// "Buy milk a".
		String s = vNotes.getText().toString();
		s = s.substring(0, Math.min(s.length(), 10));

		Calendar cal = Calendar.getInstance();
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", cal.getTimeInMillis());
		intent.putExtra("allDay", false);
		// The event is 20 seconds long, starting now.
		intent.putExtra("endTime", cal.getTimeInMillis() + 20 * 1000);

		intent.putExtra("title", s);

		PackageManager pm = getPackageManager();
		ResolveInfo ri = new ResolveInfo();
		List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		// Without an activity that handles the edit intent, a toast is shown instead of starting
		// it.
		if (list.isEmpty()) {
			Toast.makeText(mContext, "No Calendar Installed", Toast.LENGTH_LONG).show();
		} else {
			startActivity(intent);
		}

	}

	//-----------------------------------------------------
	// Calendar Events
	//-----------------------------------------------------

	private void addCalendarEvent() {
		//Check if a Default Calendar is selected.

		NPCalendarModel calendar = NPCalendarEventService.getDefaultCalendar(mPreferences);

		// use the default calendar if one is set, otherwise let the user choose.
		if (calendar.getValid()) {
			// A stored default calendar skips the chooser; otherwise the user picks one.
			createCalendarEvent(calendar);
		} else {
			selectCalendar();
		}

	}

	private void selectCalendar() {
		// Create a list of Calendar names and IDs			
		mCalendarsList = NPCalendarEventService.getCalendarList(getContentResolver());

		// An empty calendar list only shows a toast.
		if (mCalendarsList.size() < 1) {

			// Handle the case where there are no pre-installed calendars.
			Toast.makeText(mContext, "No Calendar App Installed", Toast.LENGTH_LONG).show();
		} else {

			// Names are copied in list order, so the dialog's index "which" picks the matching
			// entry in mCalendarsList.
			String[] calNamesStrings = new String[mCalendarsList.size()];

			Iterator<NPCalendarModel> it = mCalendarsList.iterator();
			NPCalendarModel tempcal;

			for (int i = 0; i < mCalendarsList.size(); i++) {
				tempcal = it.next();

				calNamesStrings[i] = tempcal.getName();

			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Choose a Calendar").setItems(calNamesStrings, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					NPCalendarModel selected = mCalendarsList.get(which);
					// The choice becomes the default, so later events skip this dialog.
					NPCalendarEventService.setDefaultCalendar(selected, mPreferences);

					createCalendarEvent(selected);

				}
			});

			AlertDialog alert = builder.create();
			alert.show();

		}
	}

	private void createCalendarEvent(NPCalendarModel calendar) {

		String caltitle;
		if (bAutoTitle == true){
			// With auto title, the event title comes from the note text; otherwise from the title
			// field.
			caltitle = NPTextLength.getEventTitle(vNotes.getText().toString());
		}
		else {
			caltitle = vTitle.getText().toString();
		}

		Intent intent = NPCalendarEventService.addCalendarEvent(mPreferences, getContentResolver(), mContext, caltitle, calendar.getId());
		startActivity(intent);
	}

	private void editCalendarEvent(long eventID) {

		Intent intent = NPCalendarEventService.editCalendarEvent(mPreferences, getContentResolver(), mContext, eventID);

		startActivity(intent);
	}

	/**
	 * Applies results of calendar work done outside the page: a pending new event becomes a
	 * resource of this note, and a pending edit updates the matching resource by event id.
	 */
	private void checkForPendingCalendarEvent() {
		NPResourceModel res;

		if (NPCalendarEventService.getPendingCalendarEvent(mPreferences)) {

			res = NPCalendarEventService.checkPendingNewCalendarEvent(mContext, mPreferences, getContentResolver(), mNoteModel.getmid());
			if (res != null) {
				mNoteModel.addResource(res);
				refreshResourceList();
			}

		}

		if (NPCalendarEventService.getPendingEditCalendarEvent(mPreferences)) {

			res = NPCalendarEventService.checkPendingEditCalendarEvent(mContext, mPreferences, getContentResolver());

			NPResourceModel pre;
			Iterator<NPResourceModel> itall = mNoteModel.getResources().iterator();
			while (itall.hasNext()) {

				pre = itall.next();
				// Only the first resource with the edited event id is updated; title and length
				// are copied only when the state is UPDATE.
				if (pre.getEventID() == res.getEventID()) {
					pre.setDBState(res.getDBState());
					if (res.getDBState() == NPResourceModel.DBSTATE_UPDATE) {
						pre.setTitle(res.getTitle());
						pre.setLength(res.getLength());
					}
					break;
				}
			}

			refreshResourceList();

		}

	}

	//-----------------------------------------------------
	// Resource Adders
	//-----------------------------------------------------

	private void addPicture() {
		// The capture is written to a file created by NPFileService; its path is saved in
		// preferences as well as in fileUri.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// create a file to save the image
		fileUri = NPFileService.getOutputMediaFileUri(NPFileService.MEDIA_TYPE_IMAGE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name
		mPreferences.setCameraURI(fileUri.getPath());
		// start the image capture Intent
		startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	private void addGallery() {

		Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, GALLERY_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	private void addRecording() {
		// The finished recording comes back through mRecordingListener into RecordingResult.
		mAudioManager.prepareRecord();

	}

	private void RecordingResult(String recpath, String recduration) {

		// Recordings are added straight to the current model and grid, unlike camera and gallery
		// images, which wait in mTempResource.
		NPResourceModel recmodel = mResourceService.addRecording(mContext, recpath, recduration, mNoteModel.getmid());
		mNoteModel.addResource(recmodel);
		refreshResourceList();
	}

	//-----------------------------------------------------
	// Activity Results
	//-----------------------------------------------------

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera and gallery results are stashed in mTempResource and the grid is shown; loadData
		// in the following onResume attaches them.
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {

				NPResourceModel res = mResourceService.addPicture(data, this, mNoteModel.getmid());
				mTempResource = new NPResourceModel();
				mTempResource = res;
				showResourceView();

			}
		}

		// Gallery results are ignored when no data came back.
		if (requestCode == GALLERY_IMAGE_ACTIVITY_REQUEST_CODE && data != null) {

			Uri selectedImage = data.getData();

			if (resultCode == RESULT_OK) {

				NPResourceModel res = mResourceService.addPicture(data, this, mNoteModel.getmid());
				mTempResource = new NPResourceModel();
				mTempResource = res;
				showResourceView();

			}
		}

		if (requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {

				Toast.makeText(this, "Video saved to:\n" + data.getData(), Toast.LENGTH_LONG).show();
			}
		}

	}

	//-----------------------------------------------------
	// ActionBar
	//-----------------------------------------------------

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		// Theme "0" uses one action bar image and any other theme value uses the other.
		if (mPreferences.getTheme().equals("0")) {
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.paperimage_actionbar));
		} else {
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.paperimage_actionbaryel));
		}

		//Custom View
		ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_actionbar_page, null);
		actionBar.setCustomView(actionBarLayout);

		//Date
		vDate = (TextView) actionBar.getCustomView().findViewById(R.id.addateb);
		mFontFormat.ApplyFontTheme(vDate);

		vDate.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				showDialog(0);
			}
		});

		// Fills the date right away, since an earlier updateDate call could have run while vDate
		// was still null.
		updateDate();

		// Menu Items
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.pagemenu, menu);

		return true;

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean bReturn = true;

		switch (item.getItemId()) {
		case R.id.menuitem_share:

			setShareIntent();
			break;
		case R.id.menuitem_delete:
			showDeleteDialog();
			break;

		case R.id.menuitem_show:
			toggleResourceView();
			break;
		case R.id.menuitem_addpicture:
			addPicture();
			break;
		case R.id.menuitem_addgallery:
			addGallery();
			break;
		case R.id.menuitem_addvoice:
			addRecording();
			break;
		case R.id.menuitem_reminder:
			NPLicence lic = new NPLicence();
			addCalendarEvent();
			break;
		default:
			// Unhandled items go to the framework, and its result is returned.
			bReturn = super.onOptionsItemSelected(item);
		}

		return bReturn;
	}

	//-----------------------------------------------------
	// Shake
	//-----------------------------------------------------

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// do nothing.
	}

	public void onSensorChanged(SensorEvent event) {
		long currtime = System.currentTimeMillis();
		Log.v("NOTEPAD", "sensor changed");

		// Readings within 2000 ms of the last toggle are skipped; with mShakeDelay 10000, a
		// reading at 11500 is ignored and one at 12001 is processed.
		if ((currtime - SHAKE_DELAY) > mShakeDelay) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];

			// The first processed reading only seeds the last values, so no toggle happens on it.
			if (!mInitialized) {

				mLastX = x;
				mLastY = y;
				mLastZ = z;
				mInitialized = true;
			} else {
				float deltaX = Math.abs(mLastX - x);
				float deltaY = Math.abs(mLastY - y);
				float deltaZ = Math.abs(mLastZ - z);

				// Changes under NOISE on x and y are zeroed; z is tracked, but only x and y
				// decide.
				if (deltaX < NOISE)
					deltaX = (float) 0.0;
				if (deltaY < NOISE)
					deltaY = (float) 0.0;

				// Last values are updated only on processed readings, so after a cooldown the
				// comparison is against the reading taken before it.
				mLastX = x;
				mLastY = y;
				mLastZ = z;

				// A toggle needs one axis to beat the other; deltaX 25 and deltaY 3 gives 25
				// against 0 and toggles, while both under 20 gives 0 against 0 and does nothing.
				if ((deltaX > deltaY)) {
					mIMM.toggleSoftInput(0, 0);

					mShakeDelay = currtime;
				} else if ((deltaY > deltaX)) {
					mIMM.toggleSoftInput(0, 0);
					mShakeDelay = currtime;
				}
			}
		}

	}

}

/*
 * Edits one calendar-provider event through an NPEventModel. onCreate reads the intent extras,
 * then either seeds a new event that starts now and lasts one hour, or loads the stored event row
 * and its reminder minutes by ID; displayEvent then copies the model into the views. The date and
 * time buttons open picker dialogs whose callbacks write back into the model and redraw, and the
 * reminder spinner sets the reminder minutes. The model is the state every handler shares, and the
 * text fields are copied into it before a picker opens. Every pause finishes the activity, saving
 * to the provider first unless the cancel item cleared bAllowSave.
 */
package com.garlerix.notepad.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garlerix.notepad.model.NPEventModel;
import com.garlerix.notepadfree.R;

import java.util.Calendar;

public class NPCalendarActivity extends Activity implements DatePickerDialog.OnDateSetListener, 
	   View.OnClickListener, TimePickerDialog.OnTimeSetListener, AdapterView.OnItemSelectedListener {
		
	private TextView vTitle;
	private TextView vLocation;
	private TextView vDescription;
	private Button vFromDate;
	private Button vToDate;
	private Button vFromTime;
	private Button vToTime;
	private CheckBox vReminder;
	private CheckBox vAllDay;
	private Spinner spinner;
	private LinearLayout vLReminders;
	/**
	 * Holds the view ID of the last clicked date or time button; onDateSet and onTimeSet switch on
	 * it to know which end of the event a picked value belongs to.
	 */
	private int mDateChoice = 0; 
	/**
	 * Stays false until the spinner's first onItemSelected call, which is skipped so the initial
	 * selection does not overwrite the reminder minutes set in onCreate.
	 */
	private boolean once = false;
	/**
	 * True for a new event and false in edit mode; it also stays false when no MODE extra is sent,
	 * so a missing extra leads to loadEvent.
	 */
	private boolean bNew;
	/**
	 * Cleared only by the cancel menu item, so that onPause skips saveEvent.
	 */
	private boolean bAllowSave = true;
	private NPEventModel mEventModel;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_calendar);
		
		this.mEventModel = new NPEventModel();
		
		Intent intent = getIntent();
		
		// EVENTID selects the provider row used by loadEvent, loadReminders, saveEvent and the
		// more-options edit intent.
		if(intent.hasExtra("EVENTID"))
		{
			this.mEventModel.setID(intent.getLongExtra("EVENTID", 0));
		}
		if(intent.hasExtra("MODE"))
		{
			if(intent.getStringExtra("MODE").equals("edit"))
			{
				this.bNew = false;
			}
			else
			{
				this.bNew = true;
			}
		}
		// A passed title is replaced in edit mode once loadEvent finds the stored row.
		if(intent.hasExtra("TITLE"))
		{
			this.mEventModel.setTitle(intent.getStringExtra("TITLE"));
		}
	
		this.vTitle = (TextView) findViewById(R.id.title);
		this.vLocation = (TextView) findViewById(R.id.location);
		this.vDescription = (TextView) findViewById(R.id.et_desc);
		this.vFromDate = (Button) findViewById(R.id.start_date);
		this.vToDate = (Button) findViewById(R.id.end_date);
		this.vFromTime = (Button) findViewById(R.id.start_time);
		this.vToTime = (Button) findViewById(R.id.end_time);
		
		this.vFromDate.setOnClickListener(this);
		this.vToDate.setOnClickListener(this);
		this.vFromTime.setOnClickListener(this);
		this.vToTime.setOnClickListener(this);
		
		this.vLReminders = (LinearLayout) findViewById(R.id.ll_reminders);
		
		this.vReminder = (CheckBox) findViewById(R.id.cb_reminder);
		// Toggling shows or hides the reminder panel and mirrors the state into the model as 1 or
		// 0, the integer form that saveEvent writes to HAS_ALARM.
		this.vReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) 
			{
				if(isChecked == true)
				{
					vLReminders.setVisibility(View.VISIBLE);
					mEventModel.setHasReminder(1);
				}
				else
				{
					vLReminders.setVisibility(View.GONE);
					mEventModel.setHasReminder(0);
				}
			}
		});
		
		this.vAllDay = (CheckBox) findViewById(R.id.is_all_day);
		// Mirrors the checkbox into the model's all-day flag as 1 or 0, the form written to the
		// ALL_DAY column.
		this.vAllDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) 
			{
				if(isChecked == true)
				{
					mEventModel.setAllDay(1);
				}
				else
				{
					mEventModel.setAllDay(0);
				}
				
			}
		});
		
		this.spinner = (Spinner) findViewById(R.id.spinner1);
		
		// Spinner positions are turned into minute offsets by the switch in onItemSelected, so the
		// order of the reminder_minutes_labels array must match that switch.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, 
			R.array.reminder_minutes_labels, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		this.spinner.setAdapter(adapter);
		this.spinner.setOnItemSelectedListener(this);
		
		// A new event starts now and ends one hour later (1000*60*60 = 3,600,000 ms), with the
		// reminder panel hidden.
		if(this.bNew)
		{
			final Calendar cal = Calendar.getInstance();
			this.mEventModel.setDateToAndFrom(cal.getTimeInMillis(), cal.getTimeInMillis() + (1000 * 60 * 60));
			this.displayEvent();
			this.vLReminders.setVisibility(View.GONE);
		}
		else
		{
			// Order matters: the event row is loaded before its reminders, and the spinner
			// position is taken from the loaded minutes before displayEvent fills the views.
			this.loadEvent();
			this.mEventModel.setReminderMinutes(this.loadReminders());
			this.spinner.setSelection(this.mEventModel.getSpinnerPosition());
			this.displayEvent();
		}
	}
	
	/**
	 * Copies the model into every view. Location and description are written only when non-empty,
	 * so an empty model value leaves whatever text the view already holds. Setting the checkboxes
	 * fires their listeners, which write the same flags back into the model.
	 */
	private void displayEvent()
	{
		this.vTitle.setText(this.mEventModel.getTitle());
		//Location
		if(!this.mEventModel.getLocation().equals(""))
		{
			this.vLocation.setText(this.mEventModel.getLocation());
		}
		// Description
		if(!this.mEventModel.getDescription().equals(""))
		{
			this.vDescription.setText(this.mEventModel.getDescription());
		}
		//Date / Time From and To
		this.vFromDate.setText(this.mEventModel.getFromDateString(this.getApplicationContext()));
		this.vToDate.setText(this.mEventModel.getToDateString(this.getApplicationContext()));
		this.vFromTime.setText(this.mEventModel.getFromTimeString());
		this.vToTime.setText(this.mEventModel.getToTimeString());
		if(this.mEventModel.isAllDay() == 1)
		{
			this.vAllDay.setChecked(true);
		}
		else
		{
			this.vAllDay.setChecked(false);
		}
		if(this.mEventModel.hasReminder() == 1)
		{
			this.vReminder.setChecked(true);
			this.vLReminders.setVisibility(View.VISIBLE);
		}
		else
		{
			this.vReminder.setChecked(false);
			this.vLReminders.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Reads the event row at Events.CONTENT_URI plus the ID into the model; if the query returns
	 * no row, the model keeps its earlier values. The column indexes in the loop follow the order
	 * of the projection below.
	 */
	private void loadEvent()
	{
	    final ContentResolver cr = getContentResolver();
	    final Uri loadUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, this.mEventModel.getID());
		final String[] EVENT_PROJECTION = new String[] 
		{
			CalendarContract.Events.DTSTART, 			//0
		    CalendarContract.Events.DTEND, 				//1
		    CalendarContract.Events.TITLE, 				//2
		    CalendarContract.Events.ALL_DAY, 			//3
		    CalendarContract.Events.DESCRIPTION, 		//4
		    CalendarContract.Events.EVENT_LOCATION, 	//5
		    CalendarContract.Events.EVENT_TIMEZONE,		//6	
		    CalendarContract.Events.HAS_ALARM			//7
		};
	    
	    final Cursor cursor = cr.query(loadUri, EVENT_PROJECTION, null, null, null);
	    // Each returned row overwrites the model, so the last row wins.
	    while(cursor.moveToNext())
	    {
	    	this.mEventModel.setTitle(cursor.getString(2));
	    	this.mEventModel.setDateToAndFrom(cursor.getLong(0), cursor.getLong(1));
	    	this.mEventModel.setDescription(cursor.getString(4));
	    	this.mEventModel.setAllDay(cursor.getInt(3));
	      	this.mEventModel.setLocation(cursor.getString(5));
	    	this.mEventModel.setTimeZone(cursor.getString(6));
	    	this.mEventModel.setHasReminder(cursor.getInt(7));
	    }
	    cursor.close();
	    // Sets the reminder panel from the stored HAS_ALARM value; displayEvent later repeats this
	    // together with the checkbox.
	    if(this.mEventModel.hasReminder() == 1)
		{
			this.vLReminders.setVisibility(View.VISIBLE);
		}
		else
		{
			this.vLReminders.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns the reminder minutes for the event through CalendarContract.Reminders.query, taking
	 * the last row when there are several and -1 when there are none.
	 */
	private int loadReminders()
	{
		final ContentResolver cr = getContentResolver();
		
		
		final Uri loadUri = ContentUris.withAppendedId(CalendarContract.Reminders.CONTENT_URI, this.mEventModel.getID());

	    final String[] EVENT_PROJECTION = new String[] 
	    { 
    		CalendarContract.Reminders.MINUTES,   			// 0 
	    };
	    final ContentValues values = new ContentValues();
	    
	    final Cursor cursor = CalendarContract.Reminders.query(cr, this.mEventModel.getID(), EVENT_PROJECTION);
	    int remin = -1;
	    while(cursor.moveToNext())
	    {
	    	remin = cursor.getInt(0);
	    }
	    cursor.close();
	    return remin;
	}
	
	/**
	 * Updates the event row by ID and then replaces its reminder rows: one row when hasReminder is
	 * set, none when it is not.
	 */
	private void saveEvent()
	{
		final ContentResolver cr = getContentResolver();
		
		final ContentValues values = new ContentValues();
		
		// Title, description and location are read straight from the text views rather than the
		// model, so text typed after the last picker closed is still saved.
		values.put(CalendarContract.Events.TITLE, this.vTitle.getText().toString());
		values.put(CalendarContract.Events.DESCRIPTION, this.vDescription.getText().toString());
		values.put(CalendarContract.Events.DTSTART, this.mEventModel.getFromMillis());
		values.put(CalendarContract.Events.DTEND, this.mEventModel.getToMillis());
		values.put(CalendarContract.Events.ALL_DAY, this.mEventModel.isAllDay());
		values.put(CalendarContract.Events.EVENT_LOCATION, this.vLocation.getText().toString());
		values.put(CalendarContract.Events.EVENT_TIMEZONE, this.mEventModel.getTimeZone());
		values.put(CalendarContract.Events.HAS_ALARM, this.mEventModel.hasReminder());
		
		
		// Writes by update on the event's ID URI; nothing in this method inserts an event row.
		final Uri updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, this.mEventModel.getID());
		getContentResolver().update(updateUri, values, null, null);
		
		final ContentValues values2 = new ContentValues();
		values2.put(CalendarContract.Reminders.MINUTES, this.mEventModel.getReminderMinutes()); 
		values2.put(CalendarContract.Reminders.EVENT_ID, (int) this.mEventModel.getID());
		values2.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
		
		// Deleting every reminder row of the event before the conditional insert leaves at most
		// one reminder, so repeated saves do not stack rows.
		cr.delete(CalendarContract.Reminders.CONTENT_URI, CalendarContract.Reminders.EVENT_ID + "=?",
				new String[] { String.valueOf(this.mEventModel.getID()) });
		if(this.mEventModel.hasReminder() == 1)
		{
			cr.insert(CalendarContract.Reminders.CONTENT_URI, values2);
		}

	}
	
	/**
	 * Splits millis into year, month and day of month in the device time zone; the month is
	 * zero-based as Calendar returns it, which is the form DatePickerDialog takes.
	 */
	private int[] getDate(long millis)
	{
		int dateFields[] = new int[3];
		
    	final Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(millis);
    	
    	dateFields[0] = cal.get(Calendar.YEAR);
    	dateFields[1] = cal.get(Calendar.MONTH);
    	dateFields[2] = cal.get(Calendar.DAY_OF_MONTH);
    	
    	return dateFields;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Hides the app icon and title so that the action bar shows only the calendar menu items.
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		
		getMenuInflater().inflate(R.menu.calendar_menu, menu);
		return true;
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Any pause, including a switch to another app, saves and ends this screen; cancel clears
		// bAllowSave first so that its finish skips the save.
		if(this.bAllowSave)
		{
			this.saveEvent();
		}
		finish();
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuitem_delete:
			break;

		case R.id.menuitem_more:
			// Hands the event URI to the system edit action; the finish that follows still passes
			// through onPause, which saves this screen's fields because bAllowSave stays true.
			final Intent intent = new Intent();
			final Uri loadUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, this.mEventModel.getID());
			intent.setAction(Intent.ACTION_EDIT).setData(loadUri);
			startActivity(intent);
			finish();
			break;

		case R.id.menuitem_cancel:
			// Must be cleared before finish so that the onPause that follows does not save.
			this.bAllowSave = false;
			finish();
			break;

		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}	

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
	{
		// mDateChoice was set by onClick to the button that opened this dialog.
		switch (this.mDateChoice)
		{
			case R.id.start_time:
				
				this.mEventModel.setFromTime(hourOfDay, minute);
				this.displayEvent();
				
				break;
			
			case R.id.end_time:
				
				this.mEventModel.setToTime(hourOfDay, minute);
				// An end earlier than the start is replaced by the start plus one hour: a start of
				// 14:00 and a chosen end of 13:00 gives 15:00 on the start's day.
				if(this.mEventModel.getToMillis() < this.mEventModel.getFromMillis())
				{
					this.mEventModel.setDateToAndFrom(this.mEventModel.getFromMillis(), 
						this.mEventModel.getFromMillis() + (1000 * 60 * 60));
				}
				this.displayEvent();
				
				break;
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
		int dayOfMonth) {
		
		switch (this.mDateChoice)
		{
			case R.id.start_date:
				
				this.mEventModel.setFromDate(year, monthOfYear, dayOfMonth);
				this.displayEvent();
				
				break;
			
			case R.id.end_date:
				
				// End date before the start date falls back to the start date
				if(year < this.mEventModel.getFromYear() || 
				   (year == this.mEventModel.getFromYear() && 
				    (monthOfYear < this.mEventModel.getFromMonth() || 
				     (monthOfYear == this.mEventModel.getFromMonth() && 
				      dayOfMonth < this.mEventModel.getFromDay()))))
				{
					// Months are zero-based as DatePicker reports them, and the test compares
					// year, then month, then day, so picking an earlier day in the same month and
					// year lands here.
					this.mEventModel.setToDate(this.mEventModel.getFromYear(), 
												this.mEventModel.getFromMonth(), 
												this.mEventModel.getFromDay());
				}
				else
				{
					this.mEventModel.setToDate(year, monthOfYear, dayOfMonth);
				}
				this.displayEvent();
				
				break;
		}
	}

	@Override
	public void onClick(View v) 
	{
		// The pickers redraw through displayEvent, which rewrites the text views from the model,
		// so typed text is copied into the model first or it would be lost.
		this.mEventModel.setTitle(this.vTitle.getText().toString());
		this.mEventModel.setDescription(this.vDescription.getText().toString());
		this.mEventModel.setLocation(this.vLocation.getText().toString());
		
		this.mDateChoice = v.getId();
		
		switch (this.mDateChoice)
		{
			case R.id.start_date:
				
				// The array from getDateAndTime is read as year, month and day at indexes 0 to 2
				// and hour and minute at 3 and 4, matching the picker constructors.
				final int[] td = this.mEventModel.getDateAndTime(this.mEventModel.getFromMillis());
				
				final DatePickerDialog dp = new DatePickerDialog(this, this,td[0],td[1],td[2]);
				dp.show();
				
				break;
			
			case R.id.end_date:
				
				final int[] td2 = this.mEventModel.getDateAndTime(this.mEventModel.getToMillis());
				
				final DatePickerDialog dp2 = new DatePickerDialog(this, this,td2[0],td2[1],td2[2]);
				dp2.show();
				
				break;
			case R.id.start_time:
				
				final int[] td3 = this.mEventModel.getDateAndTime(this.mEventModel.getFromMillis());
				
				// The last argument selects a 24-hour clock.
				TimePickerDialog tp = new TimePickerDialog(this,this,td3[3],td3[4],true);
				tp.show();
				
				break;
			case R.id.end_time:
				
				final int[] td4 = this.mEventModel.getDateAndTime(this.mEventModel.getToMillis());
				
				TimePickerDialog tp2 = new TimePickerDialog(this,this,td4[3],td4[4],true);
				tp2.show();
				
				break;
		}
		
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
	{
		// Reminder offsets in minutes
		final int min = 1;
		final int hour = (min * 60);
		
		int time = 0;
		
		// Each position maps to a number of minutes: position 10 gives 60*2 = 120 and position 15
		// gives 60*24*7 = 10080, while position 0 and any position above 15 leave 0.
		switch (pos)
		{
			case 0:
				break;
			case 1:
				time = min;
				break;
			case 2:
				time = (min * 5);
				break;
			case 3:
				time = (min * 10);
				break;
			case 4:
				time = (min * 15);
				break;
			case 5:
				time = (min * 20);
				break;
			case 6:
				time = (min * 25);
				break;
			case 7:
				time = (min * 30);
				break;
			case 8:
				time = (min * 45);
				break;
			case 9:
				time = (hour);
				break;
			case 10:
				time = (hour * 2);
				break;
			case 11:
				time = (hour * 3);
				break;
			case 12:
				time = (hour * 12);
				break;
			case 13:
				time = (hour * 24);
				break;
			case 14:
				time = (hour * 48);
				break;
			case 15:
				time = (hour * 24 * 7);
				break;
		}
		// The first callback after setup comes from the spinner's initial selection and is skipped
		// so the minutes from loadReminders survive; later calls are user choices.
		if(once)
		{
			this.mEventModel.setReminderMinutes(time);
		}
		
		once = true;
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
	}	

}

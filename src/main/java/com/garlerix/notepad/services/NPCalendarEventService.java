/*
 * Links notes to events in the system calendar through the CalendarContract provider, and uses
 * NPPreferenceService to remember an event while the user is in an editor. addCalendarEvent
 * inserts a placeholder event whose start is epoch zero and records its ID as pending;
 * editCalendarEvent records an existing event's ID as a pending edit; each returns an Intent for
 * either the app's own NPCalendarActivity or the system calendar editor. When the editor returns,
 * getPendingCalendarEvent and getPendingEditCalendarEvent tell whether a check is due.
 * checkPendingNewCalendarEvent or checkPendingEditCalendarEvent then reads the event back, builds
 * an NPResourceModel and clears the pending flag.
 */
package com.garlerix.notepad.services;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.garlerix.notepad.activity.NPCalendarActivity;
import com.garlerix.notepad.helpers.NPTextLength;
import com.garlerix.notepad.helpers.NPTimeConversion;
import com.garlerix.notepad.model.NPCalendarModel;
import com.garlerix.notepad.model.NPResourceModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class NPCalendarEventService
{
	/**
	 * Delegates to the preferences, which hold the calendar stored by setDefaultCalendar.
	 */
	public static NPCalendarModel getDefaultCalendar(NPPreferenceService prefernces)
	{
		return prefernces.getDefaultCalendar();
	}

	/**
	 *
	 * Returns a list of calendars
	 *
	 */
	public static ArrayList<NPCalendarModel> getCalendarList(ContentResolver cr)
	{
		// The column order here fixes the indexes read from the cursor below: 0 is the ID, 1 the
		// account name, 2 the display name and 3 the owner.
		String[] EVENT_PROJECTION =
				{
						CalendarContract.Calendars._ID,                           // 0
						CalendarContract.Calendars.ACCOUNT_NAME,                  // 1
						CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,         // 2
						CalendarContract.Calendars.OWNER_ACCOUNT       // 3
				};

        Uri uri = CalendarContract.Calendars.CONTENT_URI;
		final String [] selArgs = {"*", "*", "*"};

		// No selection is passed, so the query returns every calendar the provider exposes.
		Cursor cur = cr.query(uri, EVENT_PROJECTION, null, null, null);


		ArrayList<NPCalendarModel> calendars = new ArrayList<NPCalendarModel>();

		// Each row becomes one NPCalendarModel, built from the display name, account name and ID,
		// and the list keeps cursor order.
		while (cur.moveToNext())
		{
			long calID = 0;
			String displayName = null;
			String accountName = null;
			String ownerName = null;

			// Get the field values
			calID = cur.getLong(0);
			displayName = cur.getString(2);
			accountName = cur.getString(1);
			ownerName = cur.getString(3);

			NPCalendarModel cal = new NPCalendarModel(displayName, accountName,calID);

			calendars.add(cal);


		}
		// The cursor is closed only after every row has been copied into the list.
		cur.close();

		return calendars;




	}

	/**
	 * Persists the choice that getDefaultCalendar later returns.
	 */
	public static void setDefaultCalendar(NPCalendarModel cal, NPPreferenceService prefernces)
	{
		prefernces.setDefaultCalendar(cal);
	}

    /**
     * Inserts the event at once so it has a provider ID before any editor opens; the caller must
     * launch the returned Intent.
     */
    public static Intent addCalendarEvent(NPPreferenceService pref, ContentResolver cr, Context context, String title, long calID)
    {
        ContentValues values = new ContentValues();
        final Calendar cal = Calendar.getInstance();

        // A start of 0 marks the event as untouched: checkPendingNewCalendarEvent deletes it if
        // the start is still 0 when the editor returns. The DTEND of 3,600,000 ms is one hour
        // after that start.
        values.put(CalendarContract.Events.DTSTART, 0);  //millsecs
        values.put(CalendarContract.Events.DTEND, 60 * 60 * 1000); //one hour
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.CALENDAR_ID, calID);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        // The provider returns the new row's URI, whose last path segment is the event ID; for
        // example, .../events/42 gives 42.
        Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

        long eventID = Long.parseLong(uri.getLastPathSegment());

        uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);

        Intent intent = new Intent();

        // The built-in page receives the ID and mode "new" as extras and loads the event itself.
        if (pref.useBuiltInCalendarEditPage())                           // use the built in calendar edit page
        {
            intent.setClass(context, NPCalendarActivity.class);

            intent.putExtra("TITLE", title);
            intent.putExtra("EVENTID", eventID);                  // EVENT ID
            intent.putExtra("MODE", "new");
        }
        else
        {
            // The system editor gets the inserted row plus a one-hour slot starting now (3,600,000
            // ms = 60 × 60 × 1000), so the user sees the current time rather than the epoch start
            // stored in the row.
            intent.setAction(Intent.ACTION_EDIT);
            intent.setType("vnd.android.cursor.item/event");
            intent.setData(uri);
            intent.putExtra(CalendarContract.Events.TITLE, title);
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.getTimeInMillis());
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, cal.getTimeInMillis() + 3600000);
        }

        // Recorded on both paths, so the placeholder can be checked after the editor closes and
        // deleted if it was left untouched.
        setPendingCalendarEvent(pref, eventID);

        return intent;
    }

	/**
	 * Unlike addCalendarEvent, this inserts nothing: it only routes to an editor for an existing
	 * event and records that event as a pending edit.
	 */
	public static Intent editCalendarEvent(NPPreferenceService pref, ContentResolver cr, Context context, long eventID)
	{
		Intent intent = new Intent();

		if (pref.useBuiltInCalendarEditPage())                           // use the built in calendar edit page
		{
			intent.setClass	                                    ( context    ,   NPCalendarActivity.class);

			intent.putExtra	                                    ( "EVENTID"     ,   eventID);                 // EVENT ID
			intent.putExtra                                     ( "MODE"        ,   "edit");
		}
		else		                                            // use calendar app for event editing
		{
			// The system calendar app receives only an ACTION_EDIT on the event's item URI.
			Uri loadUri = ContentUris.withAppendedId	        ( CalendarContract.Events.CONTENT_URI,      eventID);

			intent                                              .setAction              (Intent.ACTION_EDIT)
					                                            .setData                (loadUri);
		}

		// Stored for checkPendingEditCalendarEvent, which reads it back and then clears it.
		pref.setPendingEditCalendarEventUri( eventID );

		return intent;
	}

	private static void setPendingCalendarEvent(	NPPreferenceService prefernces  ,           long eventID )
	{
		prefernces                  .setPendingCalendarEventID( eventID);
	}

	/**
	 * Removes the event row from the provider; the shown code calls it only for untouched
	 * placeholders.
	 */
	private static void deleteCalendarEvent             (   long eventID  ,       ContentResolver cr)
	{
		Uri deleteUri               =  ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);

		cr.delete                   ( deleteUri, null, null);
	}

	/**
	 * True while an event from addCalendarEvent is waiting for checkPendingNewCalendarEvent.
	 */
	public static boolean getPendingCalendarEvent(NPPreferenceService prefernces)
	{
		return prefernces.hasPendingCalendarEventID();
	}

	/**
	 * True while an event from editCalendarEvent is waiting for checkPendingEditCalendarEvent.
	 */
	public static boolean getPendingEditCalendarEvent(NPPreferenceService prefernces)
	{
		return prefernces.hasPendingEditCalendarEventID();
	}

	/**
	 * Reads the edited event's start and title back and returns a resource marked DBSTATE_UPDATE
	 * for the caller to save. The pending edit is cleared even when no row is found.
	 */
	public static NPResourceModel checkPendingEditCalendarEvent(Context context, NPPreferenceService prefernces ,
                                                                ContentResolver cr )
	{
        long eventID                = prefernces.getPendingEditCalendarEventUri();

		Uri loadUri                 = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);

		String [] EVENT_PROJECTION =
				{
						CalendarContract.Events.DTSTART,              // 0
						CalendarContract.Events.TITLE                 // 1

				};

		ContentValues vals                      = new ContentValues();
		NPResourceModel res                 = new NPResourceModel();
		Cursor cur                              = cr.query(loadUri, EVENT_PROJECTION, null, null, null);

		// These defaults stand if the query yields no row; otherwise the loop keeps the values of
		// the last row read.
		long dtstart                            = 999999;
		String title                            = "";

		while (cur.moveToNext())
		{
			dtstart                             = cur.getLong(0);
			title                               = cur.getString(1);
		}
		cur.close();

            res                                 .setDBState     ( NPResourceModel.DBSTATE_UPDATE );
            res                                 .setTitle       ( NPTextLength.formatEventTitle(title));
            // The length field carries the event's start as formatted date-and-time text.
            res                                 .setLength      ( NPTimeConversion.formatMillisToDateAndTime(context    , dtstart));
            res                                 .setEventID     ( eventID);



		prefernces      .setNOPendingEditCalendarEvent();

		return res;

	}

	/**
	 * Finishes a pending new event. If its start is still 0, the event is deleted and null is
	 * returned; otherwise it returns a DBSTATE_CREATE resource of TYPE_EVENT tied to noteID. The
	 * pending ID is cleared on both paths.
	 */
	public static NPResourceModel checkPendingNewCalendarEvent(Context context, NPPreferenceService prefernces ,
                                                               ContentResolver cr , long noteID )
    {
        long eventID                = prefernces.getPendingCalendarEventID();
        Uri loadUri                 = null;

        String [] EVENT_PROJECTION =
                {
                        CalendarContract.Events.DTSTART,            // 0
                        CalendarContract.Events.TITLE               // 1
                };

        ContentValues vals =    new ContentValues();
        Cursor cur =            null;
        NPResourceModel res;

        loadUri         = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
        cur             = cr.query(loadUri, EVENT_PROJECTION, null, null, null);

        long dtstart = 999999;
        String title = "";

        while (cur.moveToNext())
        {
            dtstart = cur.getLong(0);
            title = cur.getString(1);
        }
        cur.close();

        // A start of 0 is the value addCalendarEvent wrote, meaning the user never set a time. A
        // missing row leaves the non-zero default and takes the other branch.
        if (dtstart == 0)
        {
            deleteCalendarEvent(eventID, cr);
            prefernces.setNOPendingCalendarEvent();

            res             = null;
        }
        else
        {
            res             = new NPResourceModel();
            res             .setEventID(eventID);
            // Stores only the path part of the event URI.
            res             .setUri(loadUri.getPath());
            res             .setType(NPResourceModel.TYPE_EVENT);
            res             .setEventID(eventID);
            res             .setDBState(NPResourceModel.DBSTATE_CREATE);
            res             .setTitle(NPTextLength.formatEventTitle(title));
            res             .setLength(NPTimeConversion.formatMillisToDateAndTime(context, dtstart));
            res             .setNoteID(noteID);

            prefernces.setNOPendingCalendarEvent();
        }


        return res;

    }



}

// Stand-in for the device's calendar provider (not rebuilt): calendars, events and reminders in an in-memory SQLite database.
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public class CalendarProvider extends ContentProvider {
	private static final List<String> TABLES = Arrays.asList("calendars", "events", "reminders");

	private SQLiteOpenHelper mHelper;

	@Override
	public boolean onCreate() {
		// A null database name makes SQLite keep the tables in memory, so they are lost with the
		// process, unlike the device's calendar provider, which keeps them in a file.
		mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
						+ " account_type TEXT, calendar_displayName TEXT, ownerAccount TEXT)");
				db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER,"
						+ " title TEXT, description TEXT, dtstart INTEGER, dtend INTEGER, allDay INTEGER NOT NULL DEFAULT 0,"
						+ " eventLocation TEXT, eventTimezone TEXT, hasAlarm INTEGER NOT NULL DEFAULT 0)");
				db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER,"
						+ " minutes INTEGER, method INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static String table(Uri uri) {
		String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
		if (!TABLES.contains(table)) throw new IllegalArgumentException("Unknown URI " + uri);
		return table;
	}

	// A URI ending in an id (events/#) narrows the selection to that row.
	private static String where(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 2) return selection;
		return selection == null ? "_id=?" : "_id=? AND (" + selection + ")";
	}

	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (uri.getPathSegments().size() < 2) return selectionArgs;
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[n + 1];
		args[0] = uri.getPathSegments().get(1);
		if (n > 0) System.arraycopy(selectionArgs, 0, args, 1, n);
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return mHelper.getReadableDatabase().query(table(uri), projection, where(uri, selection),
				whereArgs(uri, selectionArgs), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Columns are inserted as given, while the device provider refuses an event that has no
		// start time, time zone or calendar.
		long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(table(uri), values, where(uri, selection),
				whereArgs(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(table(uri), where(uri, selection), whereArgs(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		return (uri.getPathSegments().size() < 2 ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + table(uri);
	}
}

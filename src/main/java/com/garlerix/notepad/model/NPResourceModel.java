/*
 * Describes one item attached to a note and linked to it through NoteID. It holds the item's type,
 * Uri and UriThumb strings, title, length, size, sync markers, an event id and a calendar id, a
 * Bitmap thumbnail, and a DBState value for a pending database action. The public static ints give
 * the named values for Type, DBState and SyncEnabled, though the setters accept any int.
 */
package com.garlerix.notepad.model;

import android.graphics.Bitmap;

public class NPResourceModel
{
	/**
	 * Declared static but not final, so these are ordinary assignable fields rather than
	 * compile-time constants, and they cannot serve as switch case labels.
	 */
	public static int TYPE_IMAGE = 0;
	public static int TYPE_DRAWING = 1;
	public static int TYPE_AUDIO = 2;
	public static int TYPE_EVENT = 3;
	
	/**
	 * Values for DBState; a new resource starts at DBSTATE_NOCHANGE.
	 */
	public static int DBSTATE_NOCHANGE = 0;
	public static int DBSTATE_CREATE = 1;
	public static int DBSTATE_UPDATE = 2;
	public static int DBSTATE_DELETE = 3;
	
	public static String THUMB = "thumb";
	
	/**
	 * Values for SyncEnabled; the field defaults to SYNC_DISABLED.
	 */
	public static int SYNC_ENABLED = 1;
	public static int SYNC_DISABLED = 0;

	/**
	 * PrimaryKey and CalID are int, while NoteID and EventID further down are long.
	 */
	private int PrimaryKey;
	private int Type;
	private int CalID;
	private int Size;
	private String Uri = "";
	private String UriThumb = "";
	private String Title = "";
	/**
	 * Length is kept as text and Size as an int; neither is parsed or checked here.
	 */
	private String Length = "";
	private long NoteID;
	private long SyncTime = 0;
	private String EvernoteGUID = "";
	private int SyncEnabled = SYNC_DISABLED;
	private long EventID = 0;
	private boolean bNewFromSync = false;
	private boolean WasUpdatedInSync = false;
	private boolean isTrash = false;
	private boolean WasDeletedInSync = false;
	/**
	 * Holds a Bitmap in memory and has no initialiser, so getThumbnail returns null until
	 * setThumbnail is called.
	 */
	private Bitmap Thumbnail;
	private int DBState = DBSTATE_NOCHANGE;
		
	public int getDBState()
	{
		return DBState;
	}

	public void setDBState(int dBState)
	{
		DBState = dBState;
	}

	public long getEventID()
	{
		return EventID;
	}

	public void setEventID(long eventID)
	{
		EventID = eventID;
	}

	public int getCalID()
	{
		return CalID;
	}

	public void setCalID(int calID)
	{
		CalID = calID;
	}

	public int getPrimaryKey()
	{
		return PrimaryKey;
	}

	public void setPrimaryKey(int primaryKey)
	{
		PrimaryKey = primaryKey;
	}

	public int getType()
	{
		return Type;
	}

	public void setType(int type)
	{
		Type = type;
	}

	public String getUri()
	{
		return Uri;
	}

	public void setUri(String uri)
	{
		Uri = uri;
	}

	public String getUriThumb()
	{
		return UriThumb;
	}

	public void setUriThumb(String uriThumb)
	{
		UriThumb = uriThumb;
	}

	public long getNoteID()
	{
		return NoteID;
	}

	public void setNoteID(long noteID)
	{
		NoteID = noteID;
	}

	public String getTitle()
	{
		return Title;
	}

	public void setTitle(String title)
	{
		Title = title;
	}

	public String getLength()
	{
		return Length;
	}

	public void setLength(String length)
	{
		Length = length;
	}

	public int getSize()
	{
		return Size;
	}

	public void setSize(int size)
	{
		Size = size;
	}

	public long getSyncTime()
	{
		return SyncTime;
	}

	public void setSyncTime(long syncTime)
	{
		SyncTime = syncTime;
	}

	public String getEvernoteGUID()
	{
		return EvernoteGUID;
	}

	public void setEvernoteGUID(String evernoteGUID)
	{
		EvernoteGUID = evernoteGUID;
	}

	public boolean isbNewFromSync()
	{
		return bNewFromSync;
	}

	public void setbNewFromSync(boolean bNewFromSync)
	{
		this.bNewFromSync = bNewFromSync;
	}

	public boolean isWasUpdatedInSync()
	{
		return WasUpdatedInSync;
	}

	public void setWasUpdatedInSync(boolean wasUpdatedInSync)
	{
		WasUpdatedInSync = wasUpdatedInSync;
	}

	public boolean isTrash()
	{
		return isTrash;
	}

	public void setTrash(boolean isTrash)
	{
		this.isTrash = isTrash;
	}

	public boolean isWasDeletedInSync()
	{
		return WasDeletedInSync;
	}

	public void setWasDeletedInSync(boolean wasDeletedInSync)
	{
		WasDeletedInSync = wasDeletedInSync;
	}

	public Bitmap getThumbnail()
	{
		return Thumbnail;
	}

	public void setThumbnail(Bitmap thumbnail)
	{
		Thumbnail = thumbnail;
	}

	public int getSyncEnabled()
	{
		return SyncEnabled;
	}

	public void setSyncEnabled(int syncEnabled)
	{
		SyncEnabled = syncEnabled;
	}

}

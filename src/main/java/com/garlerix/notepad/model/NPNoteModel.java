/*
 * Carries one note in memory: its text, title, day, month, year, hours and minutes, order, group,
 * trash and sync markers, and a list of attached NPResourceModel items. hasResources reports
 * whether that list has entries, and the two addResource overloads append to it or insert into it.
 * getResources returns the live list, so changes made through it show up in the note. Nothing here
 * is persisted or validated.
 */
package com.garlerix.notepad.model;

import com.garlerix.notepad.services.NPNoteManager;

import java.util.ArrayList;

public class NPNoteModel
{
	/**
	 * Unlike the other strings this field has no initialiser, so getNotes returns null until
	 * setNotes is called.
	 */
	private String mNotes;	
	private int mDay = 0;
	private int mMonth = 0;
	private int mYear = 0;
	private int mHours = 0;
	private int mMinutes = 0;
	/**
	 * Read and written through getmid and setmid. NPNotesSyncModel.addDeletion fills it together
	 * with EvernoteGUID.
	 */
	private long m_id = 0;
	private int USN = 0;
	private boolean bNewFromSync = false;
	private boolean WasUpdatedInSync = false;
	private int Order = 0;
	private boolean isTrash = false;
	private boolean WasDeletedInSync = false;
	private String Title = "";
	private int HasAudio = 0;
	private int DefaultResourceID = 0;
	/**
	 * Set separately from DefaultResourceID and from the Resources list; nothing in this class
	 * keeps the three in step.
	 */
	private NPResourceModel DefaultResource;
	/**
	 * A new note starts in NPNoteManager.DEFAULT_GROUP rather than 0.
	 */
	private int Group = NPNoteManager.DEFAULT_GROUP;
	/**
	 * Starts as an empty list, never null, so hasResources and addResource work on a new note. If
	 * setResources stores null, both of those methods throw NullPointerException.
	 */
	private ArrayList<NPResourceModel> Resources = new ArrayList<NPResourceModel>();
	private long Synctime = 0;
	private long Jpaid = 0;
	private int HColor = 0;
	private int HShape = 0;
	/**
	 * Empty by default rather than null.
	 */
	private String EvernoteGUID = "";
	
	/**
	 * Returns false only when the list has no entries.
	 */
	public boolean hasResources()
	{
		boolean b = true;

		if (Resources.isEmpty())
		{
			b = false;
		}

		return b;

	}
	
	public int getHasAudio()
	{
		return HasAudio;
	}

	public void setHasAudio(int hasAudio)
	{
		HasAudio = hasAudio;
	}

	public int getDefaultResourceID()
	{
		return DefaultResourceID;
	}

	public void setDefaultResourceID(int defaultResourceID)
	{
		DefaultResourceID = defaultResourceID;
	}

	public int getGroup()
	{
		return this.Group;
	}

	public void setGroup(int value)
	{
		this.Group = value;
	}

	public NPResourceModel getDefaultResource()
	{
		return DefaultResource;
	}

	public void setDefaultResource(NPResourceModel defaultResource)
	{
		DefaultResource = defaultResource;
	}

	public ArrayList<NPResourceModel> getResources()
	{
		return Resources;
	}

	public void setResources(ArrayList<NPResourceModel> resources)
	{
		Resources = resources;
	}

	public void addResource(NPResourceModel resource)
	{
		Resources.add(resource);
	}
	
	/**
	 * Inserts at row and shifts later items right. Row must be between 0 and the list size, or
	 * ArrayList throws IndexOutOfBoundsException; with three items, row 3 appends and row 4
	 * throws.
	 */
	public void addResource(NPResourceModel resource, int  row)
	{
		Resources.add(row,resource);
	}

	public String getTitle()
	{
		return Title;
	}

	public void setTitle(String title)
	{
		Title = title;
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

	public int getOrder()
	{
		return Order;
	}

	public void setOrder(int order)
	{
		Order = order;
	}

	public boolean isWasUpdatedInSync()
	{
		return WasUpdatedInSync;
	}

	public void setWasUpdatedInSync(boolean wasUpdatedInSync)
	{
		WasUpdatedInSync = wasUpdatedInSync;
	}

	public boolean isbNewFromSync()
	{
		return bNewFromSync;
	}

	public void setbNewFromSync(boolean bNewFromSync)
	{
		this.bNewFromSync = bNewFromSync;
	}

	public int getUSN()
	{
		return USN;
	}

	public void setUSN(int uSN)
	{
		USN = uSN;
	}

	public String getEvernoteGUID()
	{
		return EvernoteGUID;
	}

	public void setEvernoteGUID(String evernoteGUID)
	{
		EvernoteGUID = evernoteGUID;
	}

	public void setNotes(String notes)
	{
		this.mNotes = notes;
	}

	public void setmid(long id)
	{
		this.m_id = id;
	}

	public void setDay(int day)
	{
		this.mDay = day;
	}

	public void setMonth(int month)
	{
		this.mMonth = month;
	}

	public void setYear(int year)
	{
		this.mYear = year;
	}

	public void setHours(int hours)
	{
		this.mHours = hours;
	}

	public void setMinutes(int minutes)
	{
		this.mMinutes = minutes;
	}

	public String getNotes()
	{
		return mNotes;
	}

	public int getDay()
	{
		return this.mDay;
	}

	public int getMonth()
	{
		return this.mMonth;
	}

	public int getYear()
	{
		return this.mYear;
	}

	public int getHours()
	{
		return this.mHours;
	}

	public int getMinutes()
	{
		return this.mMinutes;
	}

	public long getmid()
	{
		return this.m_id;
	}

	public long getSynctime()
	{
		return Synctime;
	}

	public void setSynctime(long synctime)
	{
		Synctime = synctime;
	}

	public long getJpaid()
	{
		return Jpaid;
	}

	public void setJpaid(long jpaid)
	{
		Jpaid = jpaid;
	}

	public int getHColor()
	{
		return HColor;
	}

	public void setHColor(int hColor)
	{
		HColor = hColor;
	}

	public int getHShape()
	{
		return HShape;
	}

	public void setHShape(int hShape)
	{
		HShape = hShape;
	}

	
}

/*
 * Holds one notebook's name, GUID, order, colour, numeric ID, note count and active flag. Each
 * field has a plain getter and setter, with no checks.
 */
package com.garlerix.notepad.model;

public class NPNotebookModel
{
	/**
	 * Name and EvernoteGuid start as empty strings, not null.
	 */
	private String Name = "";
	private String EvernoteGuid = "";
	private int Order = 0;
	private int Color = 0;
	private int ID = 0;
	/**
	 * A stored count that callers must set themselves; nothing here recomputes it from notes.
	 */
	private int NumberOfNotes = 0;
	private boolean Active = false;
	
	
	public boolean isActive()
	{
		return Active;
	}

	public void setActive(boolean active)
	{
		Active = active;
	}

	public String getName()
	{
		return Name;
	}

	public void setName(String name)
	{
		Name = name;
	}

	public String getEvernoteGuid()
	{
		return EvernoteGuid;
	}

	public void setEvernoteGuid(String evernoteGuid)
	{
		EvernoteGuid = evernoteGuid;
	}

	public int getOrder()
	{
		return Order;
	}

	public void setOrder(int order)
	{
		Order = order;
	}

	public int getColor()
	{
		return Color;
	}

	public void setColor(int color)
	{
		Color = color;
	}

	public int getID()
	{
		return ID;
	}

	public void setID(int iD)
	{
		ID = iD;
	}

	public int getNumberOfNotes()
	{
		return NumberOfNotes;
	}

	public void setNumberOfNotes(int numberOfNotes)
	{
		NumberOfNotes = numberOfNotes;
	}

}

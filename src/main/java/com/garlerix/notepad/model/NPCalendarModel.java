package com.garlerix.notepad.model;

/**
 * One calendar of the device's calendar provider. Valid tells whether it holds a chosen default.
 */
public class NPCalendarModel
{
	private String Name = "";
	private String Account = "";
	private long ID = 0;
	private boolean Valid = false;

	public NPCalendarModel(String name, String account, long id)
	{
		Name = name;
		Account = account;
		ID = id;
	}

	public long getId()
	{
		return ID;
	}

	public String getName()
	{
		return Name;
	}

	public boolean getValid()
	{
		return Valid;
	}

	public void setValid(boolean valid)
	{
		Valid = valid;
	}

}

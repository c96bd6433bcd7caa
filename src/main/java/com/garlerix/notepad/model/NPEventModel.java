/*
 * Describes one event as separate year, month, day, hour and minute fields for its start and its
 * end, plus title, description, location, time zone and reminder settings. The millisecond values
 * are derived rather than stored. getFromMillis and getToMillis rebuild a Calendar from the
 * fields, and the date and time string methods format that result. setDateToAndFrom works the
 * other way, splitting two millisecond values into the fields through getDateAndTime.
 */
package com.garlerix.notepad.model;

import android.content.Context;

import com.garlerix.notepad.helpers.NPMonthConverter;

import java.util.Calendar;
import java.util.Locale;

public class NPEventModel
{
	private int FromYear;
	/**
	 * Months use Calendar's zero-based MONTH numbering. setDateToAndFrom fills them from
	 * Calendar.MONTH, and the millis getters pass them straight back to Calendar.set.
	 */
	private int FromMonth;
	private int FromDay;
	private int FromHour;
	private int FromMin;

	private int ToYear;
	private int ToMonth;
	private int ToDay;
	private int ToHour;
	private int ToMin;

	private long FromMillis;
	private long ToMillis;

	private long ID;
	private String Title = "";
	private int AllDay = 0;
	private String Description = "";
	private String Location = "";
	/**
	 * Taken from the device's default time zone when the object is created. None of the date
	 * methods below use it.
	 */
	private String TimeZone = java.util.TimeZone.getDefault().getID();

	private int ReminderMinutes;
	private int RemindersMethod;
	/**
	 * An int flag like AllDay; this class stores whatever value it is given and never interprets
	 * it.
	 */
	private int hasReminder = 0;

	
	public int getFromYear()
	{
		return FromYear;
	}

	public void setFromYear(int fromYear)
	{
		FromYear = fromYear;
	}

	public int getFromMonth()
	{
		return FromMonth;
	}

	public void setFromMonth(int fromMonth)
	{
		FromMonth = fromMonth;
	}

	public int getFromDay()
	{
		return FromDay;
	}

	public void setFromDay(int fromDay)
	{
		FromDay = fromDay;
	}

	public int getFromHour()
	{
		return FromHour;
	}

	public void setFromHour(int fromHour)
	{
		FromHour = fromHour;
	}

	public int getFromMin()
	{
		return FromMin;
	}

	public void setFromMin(int fromMin)
	{
		FromMin = fromMin;
	}

	public int getToYear()
	{
		return ToYear;
	}

	public void setToYear(int toYear)
	{
		ToYear = toYear;
	}

	public int getToMonth()
	{
		return ToMonth;
	}

	public void setToMonth(int toMonth)
	{
		ToMonth = toMonth;
	}

	public int getToDay()
	{
		return ToDay;
	}

	public void setToDay(int toDay)
	{
		ToDay = toDay;
	}

	public int getToHour()
	{
		return ToHour;
	}

	public void setToHour(int toHour)
	{
		ToHour = toHour;
	}

	public int getToMin()
	{
		return ToMin;
	}

	public void setToMin(int toMin)
	{
		ToMin = toMin;
	}

	/**
	 * Maps the reminder minutes to a zero-based index in a fixed list of 16 choices, for example
	 * 45 gives 8 and 1440 gives 13. There is no default case, so an unlisted value such as 7
	 * leaves position at 0, the same index as 0 minutes.
	 */
	public int getSpinnerPosition()
	{
		int position = 0;
		switch (getReminderMinutes())
		{
		case 0:
			position = 0;
			break;
		case 1:
			position = 1;
			break;
		case 5:
			position = 2;
			break;
		case 10:
			position = 3;
			break;
		case 15:
			position = 4;
			break;
		case 20:
			position = 5;
			break;
		case 25:
			position = 6;
			break;
		case 30:
			position = 7;
			break;
		case 45:
			position = 8;
			break;
		case 60:
			position = 9;
			break;
		case 120:
			position = 10;
			break;
		case 180:
			position = 11;
			break;
		case 720:
			position = 12;
			break;
		case 1440:
			position = 13;
			break;
		case 2880:
			position = 14;
			break;
		case 10080:
			position = 15;
			break;
		}

		return position;
	}

	/**
	 * Produces text shaped like a weekday abbreviation, a comma, the unpadded day of month, the
	 * month name from NPMonthConverter and the year, for example "Tue, 5 <month> <year>".
	 */
	public String getFromDateString(Context c)
	{
		// Goes through getFromMillis, so the text reflects the current fields. It is read in the
		// device's default time zone, not the TimeZone field.
		long td = getFromMillis();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(td);

		String r = "";
		String m;
		String day = String.format(Locale.getDefault(), "%ta", cal);

		m = NPMonthConverter.getMonthString(c, cal.get(Calendar.MONTH), false);
		r += day + ", " + cal.get(Calendar.DAY_OF_MONTH) + " " + m + " " + cal.get(Calendar.YEAR);

		return r;
	}

	/**
	 * Same format as getFromDateString, built from the end fields.
	 */
	public String getToDateString(Context c)
	{
		long td = getToMillis();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(td);

		String r = "";
		String m;
		String day = String.format(Locale.getDefault(), "%ta", cal);

		m = NPMonthConverter.getMonthString(c, cal.get(Calendar.MONTH), false);
		r += day + ", " + cal.get(Calendar.DAY_OF_MONTH) + " " + m + " " + cal.get(Calendar.YEAR);

		return r;
	}

	/**
	 * Builds 24-hour text where the hour is unpadded and the minutes are padded, so 9 and 5 give
	 * "9:05" and 14 and 30 give "14:30".
	 */
	public String getFromTimeString()
	{
		long td = getFromMillis();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(td);

		String r = "";

		int m = cal.get(Calendar.MINUTE);
		String ms;
		// Adds a leading zero to single-digit minutes, so 5 becomes "05".
		if (m < 10)
		{
			ms = "0" + m;
		}
		else
		{
			ms = m + "";
		}
		r += cal.get(Calendar.HOUR_OF_DAY) + ":" + ms;

		return r;
	}

	/**
	 * Same 24-hour format as getFromTimeString, built from the end time.
	 */
	public String getToTimeString()
	{
		long td = getToMillis();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(td);

		String r = "";

		int m = cal.get(Calendar.MINUTE);
		String ms;
		if (m < 10)
		{
			ms = "0" + m;
		}
		else
		{
			ms = m + "";
		}
		r += cal.get(Calendar.HOUR_OF_DAY) + ":" + ms;

		return r;
	}
	
	/**
	 * Splits a millisecond value, read in the default time zone, into year, zero-based month, day
	 * of month, hour of day and minute, at indexes 0 to 4 in that order.
	 */
	public int[] getDateAndTime(long m)
	{
		int[] values = new int[5];

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(m);

		values[0] = cal.get(Calendar.YEAR);
		values[1] = cal.get(Calendar.MONTH);
		values[2] = cal.get(Calendar.DAY_OF_MONTH);
		values[3] = cal.get(Calendar.HOUR_OF_DAY);
		values[4] = cal.get(Calendar.MINUTE);

		return values;
	}
	
	/**
	 * Both values use the same default-time-zone split, so the fields read back through the millis
	 * getters to the same minute. The values are stored as given, whether or not to comes after
	 * from.
	 */
	public void setDateToAndFrom(long from, long to)
	{
		
		int[] fromValues = getDateAndTime(from);
		setFromDate(fromValues[0], fromValues[1], fromValues[2]);
		setFromTime(fromValues[3], fromValues[4]);


		int[] toValues = getDateAndTime(to);
		setToDate(toValues[0], toValues[1], toValues[2]);
		setToTime(toValues[3], toValues[4]);

	}
	
	public void setFromDate(int year, int month, int day)
	{
		FromYear = year;
		FromMonth = month;
		FromDay = day;
	}

	public void setToDate(int year, int month, int day)
	{
		ToYear = year;
		ToMonth = month;
		ToDay = day;
	}
	
	public void setToTime(int hour, int min)
	{
		ToHour = hour;
		ToMin = min;
	}
	
	public void setFromTime(int hour, int min)
	{
		FromHour = hour;
		FromMin = min;
	}

	public int hasReminder()
	{
		return hasReminder;
	}

	public void setHasReminder(int hasReminder)
	{
		this.hasReminder = hasReminder;
	}

	public long getID()
	{
		return ID;
	}

	public void setID(long iD)
	{
		ID = iD;
	}

	public String getTitle()
	{
		return Title;
	}

	public void setTitle(String title)
	{
		Title = title;
	}

	

	/**
	 * Calendar.getInstance starts at the current moment, and set replaces only year through
	 * minute. The result therefore carries the call time's seconds and milliseconds rather than
	 * being whole minutes.
	 */
	public long getFromMillis()
	{
		Calendar cal = Calendar.getInstance();
		cal.set(FromYear, FromMonth, FromDay, FromHour, FromMin);
		return cal.getTimeInMillis();
	}

	

	/**
	 * Rebuilt the same way as getFromMillis, from the end fields, and carries the same leftover
	 * seconds and milliseconds.
	 */
	public long getToMillis()
	{
		Calendar cal = Calendar.getInstance();
		cal.set(ToYear, ToMonth, ToDay, ToHour, ToMin);
		return cal.getTimeInMillis();
	}



	/**
	 * Returns an int rather than a boolean despite the is prefix.
	 */
	public int isAllDay()
	{
		return AllDay;
	}

	public void setAllDay(int allDay)
	{
		AllDay = allDay;
	}

	public String getDescription()
	{
		return Description;
	}

	public void setDescription(String description)
	{
		Description = description;
	}

	public String getLocation()
	{
		return Location;
	}

	public void setLocation(String location)
	{
		Location = location;
	}

	public String getTimeZone()
	{
		return TimeZone;
	}

	public void setTimeZone(String timeZone)
	{
		TimeZone = timeZone;
	}

	public int getReminderMinutes()
	{
		return ReminderMinutes;
	}

	public void setReminderMinutes(int reminderMinutes)
	{
		ReminderMinutes = reminderMinutes;
	}

	public int getRemindersMethod()
	{
		return RemindersMethod;
	}

	public void setRemindersMethod(int remindersMethod)
	{
		RemindersMethod = remindersMethod;
	}

}

/*
 * Converts millisecond durations into minute:second text and millisecond timestamps into a day,
 * short month and 24-hour time label in the default time zone.
 */
package com.garlerix.notepad.helpers;

import android.content.Context;

import java.util.Calendar;

public class NPTimeConversion {
	public long MillisToSeconds(final long millis) {
		return millis / 1000;
	}
	
	/**
	 * Repeated subtraction of 60 splits the total; a negative input returns zero minutes with the
	 * negative seconds unchanged.
	 */
	public long[] ConvertSecondsToMinutesAndSeconds(long seconds) {
		long[] ms = new long[2];
		long minutes = 0;
		while (seconds >= 60) {
			seconds = seconds - 60;
			++minutes;
		}
		ms[0] = minutes;
		ms[1] = seconds;
		return ms;
	}
	
	/**
	 * Seconds are truncated, so 65999 ms gives 65 s, [1, 5] and "1:05"; minutes never roll into
	 * hours.
	 */
	public String formatMillisToMcolonSString(final long millis) {
		String length = "";
		long seconds = MillisToSeconds(millis);
		long[] ms = ConvertSecondsToMinutesAndSeconds(seconds);
		if (ms[1] < 10) {
		length = String.valueOf(ms[0]) 
				+ ":"
				+ "0"
				+ String.valueOf(ms[1]);
		} else {
		length = String.valueOf(ms[0]) 
				+ ":" 
				+ String.valueOf(ms[1]);
		}
		return length;
	}
/*
	 * from millis to date and time string
	 */
	public static String formatMillisToDateAndTime(final Context mContext, final long millis) {
		String day = "";
		final String space = " ";
		final String colon = ":";
		String month;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		month =  NPMonthConverter.getMonthString(mContext, c.get(Calendar.MONTH), false);
		int minute = c.get(Calendar.MINUTE);
		String min;
		// Only minutes get zero padding, so hour 9 minute 5 prints "9:05".
		if (minute < 10) {
			min = "0" + minute;
		} else {
			min = "" + minute;
		}
		day = c.get(Calendar.DATE) + space + month + space + c.get(Calendar.HOUR_OF_DAY) + colon + min;	
		return day;
	}
}

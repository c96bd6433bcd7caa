/*
 * Returns the current time as milliseconds since the epoch; the UTC calendar zone does not change
 * that value.
 */
package com.garlerix.notepad.helpers;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class NPSyncTime {	
	public Long getSyncTime(){
		Long syncval = 0L;
		Calendar currentclockcal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		syncval = currentclockcal.getTimeInMillis();
		return syncval;
	}
}

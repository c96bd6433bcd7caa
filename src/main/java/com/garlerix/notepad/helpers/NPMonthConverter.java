/*
 * Maps a zero-based month number to a month name from string resources, optionally cut to three
 * characters, and reuses that lookup to turn an EXIF-style date-time string into a short day,
 * month and time label.
 */
package com.garlerix.notepad.helpers;

import android.content.Context;
import android.content.res.Resources;

import com.garlerix.notepadfree.R;

public class NPMonthConverter {

    /**
     * Use to obtain a word of the month from a numerical value
     * @param context
     * @param monthnumeral zero based month
     * @param fullword false to shorten the word to three characters
     * @return
     */
    public static String getMonthString(Context context, int monthnumeral, boolean fullword) {
    	String month = null;
    	Resources r = context.getResources(); 
    	
    	// Indexes 0 to 11 each pick a resource; any other value becomes its decimal text, so 12
    	// gives "12", which the three-character cut leaves as is.
    	if (monthnumeral == 0)
        	month = r.getString(R.string.STR_Jan);
        else if (monthnumeral == 1)
        	month = r.getString(R.string.STR_Feb);
        else if (monthnumeral == 2)
        	month = r.getString(R.string.STR_Mar);
        else if (monthnumeral == 3)
        	month = r.getString(R.string.STR_Apr);
        else if (monthnumeral == 4)
        	month = r.getString(R.string.STR_May);
        else if (monthnumeral == 5)
        	month = r.getString(R.string.STR_Jun);
        else if (monthnumeral == 6)
        	month = r.getString(R.string.STR_Jul);
        else if (monthnumeral == 7)
        	month = r.getString(R.string.STR_Aug);
        else if (monthnumeral == 8)
        	month = r.getString(R.string.STR_Sept);
        else if (monthnumeral == 9)
        	month = r.getString(R.string.STR_Oct);
        else if (monthnumeral == 10)
        	month = r.getString(R.string.STR_Nov);
        else if (monthnumeral == 11)
        	month = r.getString(R.string.STR_Dec);
        else month = Integer.toString(monthnumeral);
    	if (!fullword) {
    		if (month.length() > 3) {
    			int word_length = 3;
    			month = month.substring(0, word_length);
    		}
    	}
    	return month;
    }

    public String formatEXIFString(Context context, String dateandtime) {
    	String originalDate = dateandtime;
		String date = "";
		String month = "";
		String hours = "";
		String min = "";
		// Swapping the space for a colon lets one split parse "YYYY:MM:DD HH:MM:SS" into fields 0
		// to 5; fewer than five fields throws.
		String[] sarray = originalDate.replace(" ", ":").split(":");
		// strip a leading zero from the day
		if (sarray[2].startsWith("0")) {
			date = sarray[2].substring(1);
		} else {
			date = sarray[2];
		}
		// EXIF months are one-based, so "03" becomes index 2.
		month = getMonthString(context, Integer.parseInt(sarray[1])-1, false);
		hours = sarray[3];
		min = sarray[4];
		// Day "07" with time "09:15" gives " 7 ", the short month, two spaces, then "09:15"; hours
		// keep their leading zero.
		return " " + date +" " + month +"  " + hours + ":" + min ;
    }
}

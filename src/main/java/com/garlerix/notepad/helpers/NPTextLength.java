package com.garlerix.notepad.helpers;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.garlerix.notepad.services.NPPreferenceService;

import java.util.StringTokenizer;

/**
 * Estimates how many title characters fit across the screen, working in dp.
 */
public class NPTextLength {
	private Context mContext;
	private int FONT_SIZE = 25;
	private int mDateSize = 100;
	private int mFontWidth = 14;
	
	private int width;
	private int height;
	
	public NPTextLength(Context context, int fontsize) {
		this.mContext = context;
		
		//get the screen dimensions in dp
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);  		
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics); 
        
        // Pixels divided by density give dp, for example 1080 px at density 3.0 is 360 dp.
        float density  = mContext.getResources().getDisplayMetrics().density;
        float dpHeight = outMetrics.heightPixels / density;
        float dpWidth  = outMetrics.widthPixels / density;
        
        this.width = Math.round(dpWidth);
		this.height = Math.round(dpHeight);	
		
		// Character width is taken as two thirds of the font size, truncated: 25 gives 16. A font
		// size below 2 gives 0, and the divisions in the mode methods then throw
		// ArithmeticException.
		this.mFontWidth = (int) (fontsize / 1.5);
		// Uses the fixed FONT_SIZE, so mDateSize is always 100 whatever fontsize is passed.
		this.mDateSize = FONT_SIZE * 4;
	}
	/**
	 * Provide a scale which is a ratio of the current width and height 
	 * @return dialog_scale
	 */
	public float getDialogScale() {
		float smallest;
        if (this.width < this.height) {
        	smallest = this.width;
        } else {
        	smallest = this.height;
        }
        // For example, 360 by 640 dp gives a scale of 1.8.
        float dialog_scale = smallest / 200f;        
		return dialog_scale;
	}
    
	/**
	 * Over 30 characters keeps the first 29. Under 20 characters gets a leading newline. Lengths
	 * 20 to 30 come back unchanged.
	 */
	public static String getEventTitle(final String text) {
    	final int max = 30;
    	String result = text;
    	if (text.length() > max) {
    		result = text.substring(0, max - 1);
    	} else if (text.length() < 20) {
    		result = "\n" + text;
    	}

		return result;
    }
	
	/**
	 * Like getEventTitle, but a cut title gains "..", so it ends up 31 characters long.
	 */
	public static String formatEventTitle(final String text) {
    	final int max = 30;
    	String result = text;
    	if (text.length() > max) {
    		result = text.substring(0, max - 1);
    		result = result + "..";
    	} else if (text.length() < 20) {
    		result = "\n" + text;
    	}

		return result;
    }
    /**
     * Returns the title cut to the given length if it is longer.
     * @param text
     * @param length
     * @return
     */
    public String getListItemTitle( final String text, int length) {
    	String result = text;
    	// length must not be negative or substring throws. getListItemTitleLength never returns
    	// less than 1.
    	if (length < text.length()) result = text.substring(0, length);
    	return result;
    }
    
    /**
     * Will calculate a reasonable character length containing enough characters to fill the screen
     * this will be used along with the getListItemTitle method to either return a long string or 
     * an abbreviated string if the available view width is too small.
     * @param ptmode
     * @param format
     * @param showdate
     * @return
     */
    public int getListItemTitleLength(final int ptmode, final boolean format, final boolean showdate) {
    	// Modes other than phone and the two tablets keep 10.
    	int length = 10;
    	if (ptmode == NPPreferenceService.PT_MODE_PHONE) {
    		length = getMainMode();
    	} else if (ptmode == NPPreferenceService.PT_MODE_LARGETABLET  || ptmode == NPPreferenceService.PT_MODE_SMALLTABLET) {
    		
    		if (showdate) {
    			length = getTabletMode();//dependent on 3 views being open
    		} else {
    			length = getTabletModeWithOutDate();
    		}
    	}
    	
    	// getMainMode can go negative on narrow screens, hence the floor of 1.
    	if (length < 1) length = 1;
    	return length;
    }
    
    public int getTabletMode() {    		
    		// Integer math: 1280 dp / 3 = 426, minus 120 is 306, and 306 / 16 = 19 characters.
    		int result = (width / 3) - 20 - mDateSize;
        	result = result / mFontWidth;
        	if (result < 0) result = 0;
    		return result;  
    }
    public int getTabletModeWithOutDate() {
		int result = (width / 3) - 20 - mDateSize;
    	// Twice the count when the date column is hidden, for example 19 becomes 38.
    	result = (result / mFontWidth) * 2;
    	if (result < 0) result = 0;
		return result;
    }
    
    /**
     * Newlines become spaces, then at most the first two words are kept, joined by one space: "a b
     * c" gives "a b". A title with no words comes back with only the newlines replaced.
     */
    public static String getSharedTitle(String title) {
    	String new_title = title;
        if (new_title.contains("\n")) new_title = new_title.replace("\n", " ");
        StringTokenizer word_token = new StringTokenizer(new_title, " ");
        final String s = " ";
        int word = 1;
        if (word_token.hasMoreTokens()) new_title = word_token.nextToken();
        while (word_token.hasMoreTokens()) {
        	new_title += s + word_token.nextToken();
        	++word;
        	if (word == 2) break;
        }
        return new_title;
    }
    
    public int getMainMode() {
    	// No clamp to zero here. For example, 360 dp minus 120 is 240, and 240 / 16 = 15.
    	int result = width - 20 - mDateSize;
    	result = result / mFontWidth;
		return result;
    }
	    
}

/*
 * Works out grid layout figures in pixels (column count, item size and edge offset) for normal and
 * large-tablet devices in both orientations. The constructor measures the display once, computes
 * and stores figures for four modes in a UIDimensionsModel keyed by mode, and then selects the
 * mode matching the current device type and orientation. Getters and configureGridView read the
 * stored figures for that selected mode, so they depend on the constructor having run currentMode
 * last.
 */
package com.garlerix.notepad.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.garlerix.notepad.model.UIDimensionsModel;
import com.garlerix.notepad.services.NPPreferenceService;

public class NPUIDimensions {

	private static float MAX_PERCENT_LANDSCAPE = 0.3f;
	private static float MAX_PERCENT_PORTRAIT = 0.2f;
	
	private static float MAX_PERCENT_TABLET_PORTRAIT = 0.2f;
	private static float MAX_PERCENT_TABLET_LANDSCAPE = 0.3f;
	
	private static int MODE_NORMAL_PORTRAIT = 0;
	private static int MODE_NORMAL_LANDSCAPE = 1;
	private static int MODE_LRG_TABLET_PORTRAIT = 2;
	private static int MODE_LRG_TABLET_LANDSCAPE = 3;
	private static int MODE_SML_TABLET_PORTRAIT = 4;
	private static int MODE_SML_TABLET_LANDSCAPE = 5;

	public static float TARGET_DP = 120f;
	
	
	private int Orientation; // 1, 2
	private int Mode;
	private int ViewWidth;
	private int ViewHeight;
	
	
	private int UI;
	
	
	private static int DEFAULT_SPACE = 5;
	private static int MIN_SPACE = 0;
	private int Spacing = DEFAULT_SPACE;
	private float MAX_EXTRA = 0;
	private float MIN_SPACE_EACH = 0;
	private float SMALLEST_SPACE = 0;

	private UIDimensionsModel UIModel = new UIDimensionsModel();
	
	private NPPreferenceService mPreferences; 
	
	private Context mContext;
	
	public NPUIDimensions(Context context, int ui) {
		this.mContext = context;
		this.UI = ui;
		
		//get the screen dimensions in portrait order
		
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);  
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics); 
        // These are pixels; all layout math in this class is in px.
        float pxHeight = outMetrics.heightPixels;
        float pxWidth  = outMetrics.widthPixels;
        this.Orientation = mContext.getResources().getConfiguration().orientation;
        if (Orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	this.ViewWidth = Math.round(pxHeight);
        	this.ViewHeight = Math.round(pxWidth);
        } else {
        	this.ViewWidth = Math.round(pxWidth);
    		this.ViewHeight = Math.round(pxHeight);	
        } 
        
        // Ten dp in pixels is the most extra space an item may gain; the per-gap minimum is a
        // fifth of it, 2 dp.
        this.MAX_EXTRA = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 10, mContext.getResources().getDisplayMetrics());
        
        this.MIN_SPACE_EACH = MAX_EXTRA / 5f;
        this.SMALLEST_SPACE = MAX_EXTRA / 8f;
        // calculateLayoutValues reads this.Mode, so Mode must be set before each call;
        // small-tablet modes 4 and 5 are never computed or selected, so small tablets use the
        // normal modes.
        this.Mode = MODE_NORMAL_PORTRAIT;
        calculateLayoutValues();
        this.Mode = MODE_NORMAL_LANDSCAPE;
        calculateLayoutValues();
        this.Mode = MODE_LRG_TABLET_PORTRAIT;
        calculateLayoutValues();
        this.Mode = MODE_LRG_TABLET_LANDSCAPE;
        calculateLayoutValues();
        currentMode();
	}
	
	/**
	 * Sets the current mode from the device type and the orientation; the values for every
	 * mode are already held in the model.
	 */
	private void currentMode() {
		if (this.UI == NPPreferenceService.PT_MODE_LARGETABLET) {//Tablet
        	if (this.Orientation == Configuration.ORIENTATION_LANDSCAPE) {//Landscape
        		this.Mode = MODE_LRG_TABLET_LANDSCAPE;
        	} else {//Portrait
        		this.Mode = MODE_LRG_TABLET_PORTRAIT;
        	}
        } else {//Normal Phone
        	if (this.Orientation == Configuration.ORIENTATION_LANDSCAPE) {//Landscape
        		this.Mode = MODE_NORMAL_LANDSCAPE;
        	} else {//Portrait
        		this.Mode = MODE_NORMAL_PORTRAIT;
        	}
        }
	}
	
	private void saveLayoutValues() {
	}
	
	private void loadLayoutValues() {
	}
	
	public int getItemHeight() {
		return UIModel.getItemHeight(Mode);
	}
	
	private void calculateLayoutValues() {
		float max_perc = MAX_PERCENT_PORTRAIT;
		float workingWidth = ViewWidth;
		float workingHeight = ViewHeight;
        
		switch(this.Mode) {
			case 0: //MODE_NORMAL_PORTRAIT
				max_perc = MAX_PERCENT_PORTRAIT;
				workingWidth = ViewWidth;
				workingHeight = ViewHeight;
				break;
			
			// Landscape modes use ViewHeight as the available width, and tablet modes keep two
			// thirds of it with integer division first: 1280 gives 426 * 2 = 852.
			case 1://MODE_NORMAL_LANDSCAPE
				max_perc = MAX_PERCENT_LANDSCAPE;
				workingWidth = ViewHeight;
				workingHeight = ViewWidth;
				break;
				
			case 2: //MODE_LRG_TABLET_PORTRAIT
				max_perc = MAX_PERCENT_TABLET_PORTRAIT;
				workingWidth = (ViewWidth / 3) * 2;
				workingHeight = ViewHeight;
				break;
			
			case 3://MODE_LRG_TABLET_LANDSCAPE
				max_perc = MAX_PERCENT_TABLET_LANDSCAPE;
				workingWidth = (ViewHeight / 3) * 2;
				workingHeight = ViewWidth;
				break;
				
			default://shouldn't get here...
				break;
		}
		
 		float target_px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TARGET_DP, mContext.getResources().getDisplayMetrics());
	
 		float fit = workingWidth / target_px;
		int columns = (int) fit;//number of whole target sized items that fit in the width
		columns = 0 + columns;
 		// At density 1 and width 600: target 120, fit 5, so columns become (600 - 5 * 2) / 120 =
 		// 4.92, truncated to 4.
 		if (columns > 3) {//with more than 3 columns the minimum spacing is taken from the width first
 			columns = (int) ((workingWidth - (columns * MIN_SPACE_EACH)) / target_px);
 		}
 		float remainder = workingWidth - (columns * target_px);
 		float maxextraspace = MAX_EXTRA + (MAX_EXTRA * columns);
 		float minextraspace = MIN_SPACE_EACH + (MIN_SPACE_EACH * columns);
 		float itemheight = 0;
 		
 		// Continuing: remainder 120 is at least 10 + 10 * 4 = 50, so items grow to 130.
 		if (remainder == 0) {
 			itemheight = target_px - 2;
 		} else if (remainder >= maxextraspace) {
 			itemheight = target_px + MAX_EXTRA;
 		} else if (remainder < maxextraspace && remainder > minextraspace) {
 			float take_spaced = remainder - minextraspace;
 	 		float additional_space_each = take_spaced / columns;
 	 		itemheight = target_px + additional_space_each;
 		} else {
 			itemheight = target_px;
 		}
 		
 		// The leftover width is shared among columns + 1 gaps; 600 - 4 * 130 = 80 over 5 gaps
 		// gives offset 16.
 		float takeoffrough= (workingWidth - (columns * itemheight)) / (columns + 1);
 		int offset = (int) takeoffrough;

 		// Besides offset, columns and item height, the model gets the item height plus the
 		// truncated per-gap minimum.
 		this.UIModel.add(this.Mode, offset, columns, (int) itemheight + (int) MIN_SPACE_EACH, (int) itemheight);
	}
	
	public void configureGridView(NPGridView mGridView) {
		ViewGroup.LayoutParams gridViewParam = mGridView.getLayoutParams();
		gridViewParam.height = UIModel.getGridHeight(this.Mode);
		mGridView.setLayoutParams(gridViewParam);
		mGridView.setNumColumns(UIModel.getColumns(this.Mode));
		// The column width uses the stored item height, so columns are as wide as items are tall.
		mGridView.setColumnWidth(UIModel.getItemHeight(this.Mode));
	}

}

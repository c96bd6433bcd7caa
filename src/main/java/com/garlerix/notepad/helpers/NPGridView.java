/*
 * Extends GridView and stores the context it was built with, plus a copy of
 * NPUIDimensions.TARGET_DP. It has all three standard view constructors, so it can be inflated
 * from XML or created in code. Measuring is handed unchanged to GridView.
 */
package com.garlerix.notepad.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NPGridView extends GridView {

	private static float TARGET_DP = NPUIDimensions.TARGET_DP;
	private Context mContext;
	
	public NPGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}
	
	public NPGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public NPGridView(Context context) {
		super(context);
		this.mContext = context;
	}
	
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only delegates to GridView; the spec handling is the platform's.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);        
    }
}

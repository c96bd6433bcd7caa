package com.garlerix.notepad.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Container of a resource grid item. Lays out exactly as LinearLayout does.
 */
public class NPLinearLayout extends LinearLayout {

	public NPLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NPLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

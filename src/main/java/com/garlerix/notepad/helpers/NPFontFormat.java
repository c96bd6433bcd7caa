/*
 * Reads the font size, theme and auto-title preferences and the screen density once, at
 * construction, and applies them to views as typefaces, text sizes, colors and background
 * drawables. The font size chooses among the size-specific drawables and values for 14, 18, 22, 26
 * and 30; any other size leaves backgrounds untouched and gives the getters their defaults.
 * Background methods use the theme captured in mTheme. The text-color methods read the theme
 * preference again on every call and recognize only "0" and "1".
 */
package com.garlerix.notepad.helpers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlerix.notepad.services.NPPreferenceService;
import com.garlerix.notepadfree.R;

/**
 * This class provides some basic functions for formatting e.g. load another
 * font.
 */
public class NPFontFormat {

	private Context context;
	private NPPreferenceService preferences;

	/**
	 * The preference value in dip-like units; ApplyFontTheme multiplies it by mScale to get
	 * pixels, so 22 at density 2.0 becomes 44 px.
	 */
	private int FONT_SIZE = 25;
	/**
	 * The typefaces are static, so each new instance loads them again and replaces the fonts seen
	 * by every instance.
	 */
	private static Typeface mFont;
	private static Typeface mFontBold;
	private int mTheme = 0;
	private boolean bAutoTitle = true;
	private float mScale = 1;

	public static int BLUE = Color.parseColor("#E0050A42");
	public static int BLACK = Color.parseColor("#E016160e");
	public static int WHITE_RESOURCE_AREA = Color.parseColor("#AAD4F5");
	public static int YELLOW_RESOURCE_AREA = Color.parseColor("#7A7A7A");

	public NPFontFormat(NPPreferenceService preferences, Context context) {
		this.preferences = preferences;
		this.context = context;

		mFont = Typeface.createFromAsset(this.context.getAssets(),
				"ns_notepad2.ttf");
		mFontBold = Typeface.createFromAsset(this.context.getAssets(),
				"ns_notepad2-Bold.ttf");

		// get font size
		try {
			// If parsing throws, the size falls back to 22. A numeric value outside the five known
			// sizes is kept as it is.
			FONT_SIZE = Integer.parseInt(preferences.getFontSize());
		} catch (Exception e) {
			FONT_SIZE = 22; // Default
		}

		// get theme
		if (preferences.getTheme().equals("0")) {
			mTheme = 0;
		} else {
			mTheme = 1;
		}

		bAutoTitle = preferences.isAutoTitle();

		// get scale
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		// The density comes from the default display's metrics, for example 1.5 on a medium-high
		// screen; it is the factor used later to turn the font size into pixels.
		float density = outMetrics.density;
		mScale = density;
	}

	/**
	 * Uses the theme captured at construction, so a later change to the preference takes effect
	 * only on a new instance.
	 */
	public void applyResourceAreaBackground(View v) {
		if (mTheme == 0) {
			v.setBackgroundColor(WHITE_RESOURCE_AREA);
		} else {
			v.setBackgroundColor(YELLOW_RESOURCE_AREA);
		}
	}

	public void applyAudioAreaBackground(View v) {
		if (mTheme == 0) {
			v.setBackgroundColor(WHITE_RESOURCE_AREA);
		} else {
			v.setBackgroundColor(YELLOW_RESOURCE_AREA);
		}
	}

	/**
	 * Picks the action-bar paper image that matches the captured theme.
	 */
	public void applyAudioBarBackground(View v) {
		if (mTheme == 0) {
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.paperimage_actionbar));
		} else {
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.paperimage_actionbaryel));
		}
	}

	public int getFontSize() {
		return FONT_SIZE;
	}

	/**
	 * For the known sizes the date size is half the font size; for example, 26 gives 13. Any other
	 * size gives the default of 11.
	 */
	public int getFontSizeDate() {
		int size = 11;

		switch (FONT_SIZE) {
		case (14):
			size = 7;
			break;
		case (18):
			size = 9;
			break;
		case (22):
			size = 11;
			break;
		case (26):
			size = 13;
			break;
		case (30):
			size = 15;
			break;
		}
		return size;
	}

	public Typeface getTypeface() {
		return mFont;
	}

	public Typeface getTypefaceBold() {
		return mFontBold;
	}

	/**
	 * Converts dip to pixels with the context's display metrics; for example, 10 dip at density
	 * 2.0 returns 20.
	 */
	public static float dipToPixels(Context context, float dipValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
				metrics);
	}

	/**
	 * Chooses the lined-paper background that matches the font size; an unknown size leaves the
	 * view's background unchanged.
	 */
	public void ApplyPagelines(View v) {

		switch (FONT_SIZE) {
		case (14):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_fillpattern_xs));
			break;
		case (18):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_fillpattern_s));
			break;
		case (22):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_fillpattern));
			break;
		case (26):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_fillpattern_l));
			break;
		case (30):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_fillpattern_xl));
			break;
		}

	}

	/**
	 * Same size-to-drawable mapping as ApplyPagelines, but for a TextView.
	 */
	public void ApplyPagelinesTextView(TextView v) {
		switch (FONT_SIZE) {
		case (14):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_fillpattern_xs));
			break;
		case (18):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_fillpattern_s));
			break;
		case (22):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_fillpattern));
			break;
		case (26):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_fillpattern_l));
			break;
		case (30):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_fillpattern_xl));
			break;
		}
	}

	/**
	 * Uses the title-pattern drawables with the same five font-size cases; other sizes leave the
	 * background as it is.
	 */
	public void ApplyTitlelines(View v) {

		switch (FONT_SIZE) {
		case (14):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_titlepattern_xs));
			break;
		case (18):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_titlepattern_s));
			break;
		case (22):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_titlepattern));
			break;
		case (26):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_titlepattern_l));
			break;
		case (30):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_titlepattern_xl));
			break;
		}

	}

	public void ApplyTitleHeight(TextView v) {
		// Adds 2 px of extra spacing between lines and keeps the multiplier at 1.
		v.setLineSpacing(2, 1);
	}

	/**
	 * The two smallest sizes share the xs row drawable, and the two largest share the default one.
	 */
	public void applyListBackground(View v) {
		switch (FONT_SIZE) {
		case (14):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_linehigh_xs));
			break;
		case (18):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_linehigh_xs));
			break;
		case (22):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_linehigh_s));
			break;
		case (26):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_linehigh));
			break;
		case (30):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_linehigh));
			break;
		}
	}

	/**
	 * A selected group gets a translucent tint; an unselected group is made fully transparent.
	 */
	public void applyGroupSelectBackground(LinearLayout llTint, boolean selected) {

		if (selected == true) {
			llTint.setBackgroundColor(Color.parseColor("#40F6653E"));
		} else {
			llTint.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * Uses the selected-row drawables with the same grouping of sizes as applyListBackground.
	 */
	public void applyListSelectBackground(View v) {
		switch (FONT_SIZE) {
		case (14):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_listselect_xs));
			break;
		case (18):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_listselect_xs));
			break;
		case (22):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_listselect_s));
			break;
		case (26):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_listselect));
			break;
		case (30):
			v.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.drawable_listselect));
			break;
		}
	}

	/**
	 * Row height by font size: 14 and 18 give 36, 22 gives 40, and 26, 30 or any other size give
	 * 44.
	 */
	public int getListHeight() {
		int value = 44;
		switch (FONT_SIZE) {
		case (14):
			value = 36;
			break;
		case (18):
			value = 36;
			break;
		case (22):
			value = 40;
			break;
		case (26):
			value = 44;
			break;
		case (30):
			value = 44;
			break;
		}
		return value;
	}

	/**
	 * The size is set in raw pixels from FONT_SIZE times mScale, so it follows the density read at
	 * construction. A theme other than "0" or "1" leaves the current text color unchanged.
	 */
	public void ApplyFontTheme(TextView textview) {

		textview.setTypeface(mFont);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.FONT_SIZE * mScale);
		if (preferences.getTheme().equals("0")) {
			textview.setTextColor(BLUE);
		} else if (preferences.getTheme().equals("1")) {
			textview.setTextColor(BLACK);
		}
	}
	
	/**
	 * Uses a fixed 25 dip, whatever the font-size preference.
	 */
	public void ApplyDateFontTheme(TextView textview) {

		textview.setTypeface(mFont);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
		if (preferences.getTheme().equals("0")) {
			textview.setTextColor(BLUE);
		} else if (preferences.getTheme().equals("1")) {
			textview.setTextColor(BLACK);
		}
	}

	/**
	 * Takes the size in dip; the list adapter passes getFontSizeDate here, for example 11 dip for
	 * font size 22.
	 */
	public void ApplyFontTheme(TextView textview, int size) {

		textview.setTypeface(mFont);
		textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
		if (preferences.getTheme().equals("0")) {
			textview.setTextColor(BLUE);
		} else if (preferences.getTheme().equals("1")) {
			textview.setTextColor(BLACK);
		}
	}

	public void ApplyFontThemeBold(TextView textview) {

		textview.setTypeface(mFontBold);
		// The same pixel size calculation as ApplyFontTheme, but with the bold typeface.
		textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.FONT_SIZE * mScale);
		if (preferences.getTheme().equals("0")) {
			textview.setTextColor(BLUE);
		} else if (preferences.getTheme().equals("1")) {
			textview.setTextColor(BLACK);
		}
	}

	/**
	 * Returns a two-element array: the view's current text size in pixels, then the display
	 * density.
	 */
	private float[] checkFontSize(TextView v) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float den = outMetrics.density;
		float px = v.getTextSize();

		float[] arr = new float[2];
		arr[0] = px;
		arr[1] = den;

		return arr;
	}

	/**
	 * Buttons always get the bold font in blue at 20 dip, whatever the theme.
	 */
	public void ApplyButtonText(Button b) {
		b.setTypeface(mFontBold);
		b.setTextColor(BLUE);
		b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
	}

	/**
	 * Reads the theme again, so this follows the current preference rather than mTheme.
	 */
	public void ApplyBackground(View v) {
		if (preferences.getTheme().equals("0")) {
			v.setBackgroundResource(R.drawable.paperimage_large);
		} else if (preferences.getTheme().equals("1")) {
			v.setBackgroundResource(R.drawable.paperimage_largeyellow);
		}
	}

}

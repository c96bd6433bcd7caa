/*
 * Text span that forces one typeface and colour onto the paint, both when text is measured and
 * when it is drawn.
 */
package com.garlerix.notepad.helpers;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.LruCache;

public class TypefaceSpan extends MetricAffectingSpan {
	/**
	 * Cache of typefaces by name.
	 */
	private static LruCache<String, Typeface> sTypefaceCache = new LruCache<String, Typeface>(
			12);

	private Typeface mTypeface;
	private int mColor = NPFontFormat.BLUE;

	/**
	 * Applies the given {@link Typeface} and text colour.
	 */
	public TypefaceSpan(Typeface typeface, int color) {
		mTypeface = typeface;
		this.mColor = color;
	}

	/**
	 * Setting the typeface here too keeps measured widths matching the drawn glyphs.
	 */
	@Override
	public void updateMeasureState(TextPaint p) {
		p.setTypeface(mTypeface);
		p.setColor(mColor);
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setTypeface(mTypeface);
		tp.setColor(mColor);
	}

}

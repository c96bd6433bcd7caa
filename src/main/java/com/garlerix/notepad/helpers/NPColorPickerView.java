/*
 * Draws a hue ring around a disc filled with the current colour, and picks colours by touch.
 * initview must run before the view is drawn or touched: it sets the geometry, builds both paints
 * and the ring's oval, and requests layout. That layout is needed because onMeasure sizes the view
 * from the centre values alone and ignores the parent's specs.
 */
package com.garlerix.notepad.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A hue ring around a centre disc in the current colour. A touch on the ring sets the colour
 * from its angle; a touch released on the centre reports the colour to the listener.
 */
public class NPColorPickerView extends View {

	private NPColorPickerDialog.OnColorChangedListener mListener;
	private Paint mRingPaint;
	private Paint mCenterPaint;
	private RectF mRect;
	private int CENTER_X = 100;
	private int CENTER_Y = 100;
	private int CENTER_RADIUS = 32;

	public NPColorPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NPColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initview(NPColorPickerDialog.OnColorChangedListener listener, int color,
			int centerX, int centerY, int centerRadius, float scale, RectF rect) {
		mListener = listener;
		CENTER_X = centerX;
		CENTER_Y = centerY;
		CENTER_RADIUS = centerRadius;

		// Hues 0 to 360 going clockwise from the right, as the touch angle is measured.
		int[] hues = new int[7];
		for (int i = 0; i < hues.length; i++) {
			hues[i] = Color.HSVToColor(new float[] { i * 60, 1, 1 });
		}
		mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRingPaint.setShader(new SweepGradient(0, 0, hues, null));
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(32 * scale);

		mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCenterPaint.setColor(color);

		// The stroke is centred on the oval's outline, so pulling the radius in by half the stroke
		// width puts the ring's outer edge at CENTER_X. With CENTER_X 100 and scale 1, the stroke
		// is 32, r is 84 and the ring covers radii 68 to 100.
		float r = CENTER_X - mRingPaint.getStrokeWidth() / 2;
		mRect = rect != null ? rect : new RectF(-r, -r, r, r);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(CENTER_X * 2, CENTER_Y * 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.translate(CENTER_X, CENTER_Y);
		canvas.drawOval(mRect, mRingPaint);
		canvas.drawCircle(0, 0, CENTER_RADIUS, mCenterPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX() - CENTER_X;
		float y = event.getY() - CENTER_Y;
		double distance = Math.sqrt(x * x + y * y);

		if (distance <= CENTER_RADIUS) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mListener.colorChanged(mCenterPaint.getColor());
			}
		} else if (distance <= CENTER_X) {
			// Any touch outside the disc and no farther than CENTER_X sets the hue, including the
			// gap inside the ring; touches farther out change nothing but are still consumed.
			// Because y grows downward, a touch 50 px straight below the centre gives atan2 of 90
			// and hue 90, and one 50 px above gives -90, which wraps to 270.
			float hue = (float) Math.toDegrees(Math.atan2(y, x));
			if (hue < 0) {
				hue += 360;
			}
			mCenterPaint.setColor(Color.HSVToColor(new float[] { hue, 1, 1 }));
			invalidate();
		}
		return true;
	}
}

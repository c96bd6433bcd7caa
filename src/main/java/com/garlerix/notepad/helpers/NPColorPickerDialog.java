/*
 * Shows a color picker view in a dialog and passes the outcome to the caller's listener. The
 * constructor scales the wheel's center and radius by the given factor, and onCreate hands those
 * values to the view together with a wrapper listener. When the view reports a color, the wrapper
 * forwards it and closes the dialog. The remove button reports colorRemoved and closes, and cancel
 * only closes.
 */
package com.garlerix.notepad.helpers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garlerix.notepadfree.R;

public class NPColorPickerDialog extends Dialog implements View.OnClickListener {

	private OnColorChangedListener mListener;
	private int mInitialColor;
	private RectF mRect;
	private int SIZE = 200;
	private int CENTER_X = 100;
	private int CENTER_Y = 100;
	private int CENTER_RADIUS = 32;
	private float SCALE = 1;

	/**
	 * Callback for the dialog's outcome: a picked color, or a request to remove the color.
	 */
	public static interface OnColorChangedListener {
		void colorChanged(int color);

		void colorRemoved();
	}

	public NPColorPickerDialog(Context context, OnColorChangedListener listener,
			int initialColor, float scale) {
		super(context);

		mListener = listener;
		mInitialColor = initialColor;

		// The int casts truncate the scaled sizes; for example, a scale of 1.33 gives a center of
		// 133 and a radius of 42 (from 42.56).
		SCALE = scale;
		CENTER_X = (int) (100 * scale);
		CENTER_Y = (int) (100 * scale);
		CENTER_RADIUS = (int) (32 * SCALE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view reports through this wrapper, so each picked color also dismisses the dialog;
		// colorRemoved coming from the view is ignored, and only the remove button reaches
		// mListener.colorRemoved.
		OnColorChangedListener l = new OnColorChangedListener() {
			public void colorChanged(int color) {
				mListener.colorChanged(color);
				dismiss();
			}

			public void colorRemoved() {
			}
		};
		setContentView(R.layout.dialog_color);

		// findViewById only finds views after setContentView has inflated dialog_color, so this
		// order is required.
		NPColorPickerView vc = (NPColorPickerView) findViewById(R.id.color_view);
		vc.initview(l, mInitialColor, CENTER_X, CENTER_Y, CENTER_RADIUS,
				SCALE, mRect);

		setTitle("Pick a Color");
		Button bremove = (Button) findViewById(R.id.b_removen);
		bremove.setOnClickListener(this);
		Button bcancel = (Button) findViewById(R.id.b_canceln);
		bcancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other clicked view id falls through and leaves the dialog open.
		switch (v.getId()) {
		case R.id.b_removen:
			mListener.colorRemoved();
			dismiss();
			break;
		case R.id.b_canceln:
			dismiss();
			break;
		default:
			break;
		}
	}
}

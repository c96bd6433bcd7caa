// Stand-in for PhotoView's attacher: fits, rotates and zooms an ImageView's picture through its image Matrix.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {

	private ImageView mImageView;
	private final Matrix mSuppMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private float mRotation = 0;
	private float mMinScale = 1.0f, mMidScale = 1.75f, mMaxScale = 3.0f;
	private boolean mZoomable = true;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mImageView.setOnTouchListener(this);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = Math.max(mMinScale, Math.min(mMaxScale, getScale() * detector.getScaleFactor()));
				zoomTo(scale, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		update();
	}

	public void setZoomable(boolean zoomable) {
		mZoomable = zoomable;
	}

	public void setMinScale(float minScale) {
		mMinScale = minScale;
	}

	public float getMinScale() {
		return mMinScale;
	}

	public float getMidScale() {
		return mMidScale;
	}

	public float getMaxScale() {
		return mMaxScale;
	}

	/** Turns the fitted picture a quarter turn before any zoom, for pictures taken sideways. */
	public void preRotate() {
		mRotation += 90;
		update();
	}

	public void rotate(float degrees) {
		mRotation += degrees;
		update();
	}

	/** Zooms to the given scale, keeping the point (focalX, focalY) of the view in place. */
	public void zoomTo(float scale, float focalX, float focalY) {
		float factor = scale / getScale();
		mSuppMatrix.postScale(factor, factor, focalX, focalY);
		update();
	}

	/** Where the picture is drawn now, in view coordinates. */
	public RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(rect);
		return rect;
	}

	public void cleanup() {
		mImageView.setOnTouchListener(null);
		mImageView = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mZoomable && mScaleDetector.onTouchEvent(event);
	}

	private float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
	}

	/** The picture fitted into the view's centre, turned about that centre, then zoomed. */
	private Matrix getDrawMatrix() {
		Matrix m = new Matrix();
		Drawable d = mImageView.getDrawable();
		float w = mImageView.getWidth(), h = mImageView.getHeight();
		if (d != null && w > 0 && h > 0) {
			m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
			m.postRotate(mRotation, w / 2, h / 2);
		}
		m.postConcat(mSuppMatrix);
		return m;
	}

	private void update() {
		mImageView.setImageMatrix(getDrawMatrix());
	}
}

/*
 * Drives the picture through one Matrix: fit resets it to a centred, scaled-to-fit placement
 * whenever the bitmap or view size changes, drags post translations, and zooms post scales about a
 * focus point within the fitted-scale limits. Every change goes through apply so the view shows
 * the current matrix.
 */
package com.qualavo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture into the view and lets the user drag it, pinch it, or scale it
 * with zoomIn/zoomOut about the view centre (between the fitted size and 8 times that).
 * getOffsetXY and getScale map picture pixels to view pixels; a single tap goes to onSingleTap.
 */
public class ZoomImageView extends ImageView {
	private static final float STEP = 1.25f;
	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private final GestureDetector gestures;
	private final ScaleGestureDetector scaleGestures;
	private float fitScale;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX scale type is what makes setImageMatrix take effect.
		setScaleType(ScaleType.MATRIX);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event makes the detector go on to report scrolls and taps.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the previous x minus the current one, so negating it moves the picture
				// with the finger; drags are not bounded.
				matrix.postTranslate(-dx, -dy);
				apply();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return onSingleTap(e);
			}
		});
		scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	public boolean onSingleTap(MotionEvent e) {
		return false;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleGestures.onTouchEvent(event);
		gestures.onTouchEvent(event);
		// Every event is consumed so this view keeps the whole gesture.
		return true;
	}

	public void zoomIn() {
		zoom(STEP, getWidth() / 2f, getHeight() / 2f);
	}

	public void zoomOut() {
		zoom(1 / STEP, getWidth() / 2f, getHeight() / 2f);
	}

	public float[] getOffsetXY() {
		matrix.getValues(values);
		return new float[] { values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y] };
	}

	public float getScale() {
		matrix.getValues(values);
		// Only scales and translations are posted, so MSCALE_X is the uniform picture scale.
		return values[Matrix.MSCALE_X];
	}

	private void fit() {
		Drawable d = getDrawable();
		matrix.reset();
		// With no drawable or no layout yet fitScale stays 0, which makes zoom do nothing.
		fitScale = 0;
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
			// A 1080×720 view and a 2000×1000 picture give min(0.54, 0.72) = 0.54; the picture is
			// drawn 1080×540 and moved down 90 to centre it.
			fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
			matrix.postScale(fitScale, fitScale);
			matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * fitScale) / 2,
					(getHeight() - d.getIntrinsicHeight() * fitScale) / 2);
		}
		apply();
	}

	private void zoom(float factor, float px, float py) {
		float scale = getScale() * factor;
		// A step that would leave the range fit to 8× fit is dropped, not clamped; the 1%
		// tolerance absorbs float error. From fit, zoomIn succeeds nine times (1.25^9 ≈ 7.45) and
		// fails at the tenth (≈ 9.31).
		if (fitScale <= 0 || scale < fitScale * 0.99f || scale > fitScale * 8.01f)
			return;
		matrix.postScale(factor, factor, px, py);
		apply();
	}

	private void apply() {
		setImageMatrix(matrix);
		invalidate();
	}
}

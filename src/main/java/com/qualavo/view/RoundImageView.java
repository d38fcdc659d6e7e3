/*
 * Reads a border width and two colours from attributes (defaults 0 and transparent), clips the
 * picture to a rounded rectangle with an 8dp corner radius, then, if the width is positive,
 * strokes two rings over it outside the clip.
 */
package com.qualavo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import mobi.norvetra.youbei.R;

/**
 * An ImageView with rounded corners and an optional two-colour border (outside ring, then inside
 * ring, each border_thickness wide).
 */
public class RoundImageView extends ImageView {
	private final Path path = new Path();
	private final RectF rect = new RectF();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int thickness, insideColor, outsideColor;
	private final float radius;

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
		thickness = a.getDimensionPixelSize(R.styleable.RoundedImageView_border_thickness, 0);
		insideColor = a.getColor(R.styleable.RoundedImageView_border_inside_color, Color.TRANSPARENT);
		outsideColor = a.getColor(R.styleable.RoundedImageView_border_outside_color, Color.TRANSPARENT);
		a.recycle();
		radius = 8 * getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		// Strokes are centred on their path, which is why drawRing insets each ring by half a
		// width or more.
		paint.setStrokeWidth(thickness);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
		if (thickness > 0) {
			// With thickness 4 the outer stroke centres at 2 and covers 0 to 4, the inner centres
			// at 6 and covers 4 to 8.
			drawRing(canvas, thickness / 2f, outsideColor);
			drawRing(canvas, thickness * 1.5f, insideColor);
		}
	}

	private void drawRing(Canvas canvas, float inset, int color) {
		paint.setColor(color);
		rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
		// The corner radius shrinks by the inset, not below 0, so each ring follows the curve of
		// the clipped corner.
		canvas.drawRoundRect(rect, Math.max(0, radius - inset), Math.max(0, radius - inset), paint);
	}
}

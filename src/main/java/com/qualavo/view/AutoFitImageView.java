/*
 * Makes the view as wide as its parent offers and sets its height so the drawable keeps its aspect
 * ratio. With no drawable, it takes the width and height the parent offers as they are.
 */
package com.qualavo.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AutoFitImageView extends ImageView {

    public AutoFitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Only the sizes are read. The spec modes are ignored, so the offered width is used even
        // when the parent only gives an upper limit.
        int measureW = View.MeasureSpec.getSize(widthMeasureSpec);
        int measureH = View.MeasureSpec.getSize(heightMeasureSpec);

        Drawable drawable = getDrawable();
        if (drawable != null) {
            Rect bounds = drawable.getBounds();
            // keep the drawable's aspect ratio at the measured width
            float ra = bounds.width() * 1.f / bounds.height();
            int w = measureW;
            // Example: bounds of 400x200 give ra 2.0, so a width of 300 gives a height of 150.
            int h = (int) (w / ra);
            setMeasuredDimension(w, h);
        } else {
            setMeasuredDimension(measureW, measureH);
        }
    }
}

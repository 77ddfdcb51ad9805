/*
 * Draws a row of page-position markers, dots or short line segments, along the view's top edge,
 * with the selected marker in its own colour. setPosition stores the count and the selection and
 * redraws; the mode, size, spacing and fill setters take effect on the next draw.
 */
package com.welvanix.myviews;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.welvanix.gold.R;

public class SlidePosView extends View {

    private Paint paint = new Paint();
    private int normalColor;
    private int selectedColor;
    private int pointCount = 0;
    private int selectedIndex = 0;
    private int pointSpacing = 30;
    private boolean usePoints = true;
    private boolean fillWidth = false;
    private Bitmap bitmap;

    public SlidePosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        paint.setStrokeWidth(8);
        Resources res = getResources();
        normalColor = res.getColor(R.color.whitesmoke);
        selectedColor = res.getColor(R.color.gray);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // No markers means nothing to draw, and it also keeps the fill-width division below from
        // dividing by zero.
        if (pointCount == 0)
            return;

        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        int x;
        if (!fillWidth) {
            // Centres the row: width 300 with 5 markers at spacing 30 starts x at (300 - 150) / 2
            // = 75, placing markers at 75, 105, and so on up to 195.
            x = (canvasWidth - pointCount * pointSpacing) / 2;
        }
        else {
            // Fill mode overwrites the stored spacing so the markers span the whole width, for
            // example 300 / 4 = 75, replacing any value from setPointSpacing.
            pointSpacing = canvasWidth / pointCount;
            x = 0;
        }
        for (int i = 0; i < pointCount; i++) {
            if (i == selectedIndex) {
                paint.setColor(selectedColor);
            }
            else {
                paint.setColor(normalColor);
            }
            if (usePoints) {
                // Markers sit at y = 0, so with the default stroke width of 8 only the lower half
                // of each dot or line falls inside the view.
                canvas.drawPoint(x, 0, paint);
            }
            else {
                // Each segment stops 2 pixels short of the next marker, leaving a small gap
                // between lines.
                canvas.drawLine(x, 0, x + pointSpacing - 2, 0, paint);
            }
            x += pointSpacing;
        }
    }

    public void setPosition(int pointCount, int selectedIndex) {
        this.pointCount = pointCount;
        this.selectedIndex = selectedIndex;
        this.invalidate();
    }

    public void setDotMode() {
        usePoints = true;
    }

    public void setLineMode() {
        usePoints = false;
    }

    public void setDotSize(int dotSize) {
        paint.setStrokeWidth(dotSize);
    }

    public void setPointSpacing(int pointSpacing) {
        this.pointSpacing = pointSpacing;
    }

    public void setFillWidth() {
        this.fillWidth = true;
    }

}

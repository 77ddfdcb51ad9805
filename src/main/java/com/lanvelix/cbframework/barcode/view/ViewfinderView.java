/*
 * Overlay view drawn above the camera preview. It darkens everything outside CameraManager's
 * framing rectangle, and inside that rectangle shows either a captured result bitmap or four
 * L-shaped corner marks. While no result bitmap is set, each draw schedules another redraw of the
 * frame area 100 ms later, so the view keeps refreshing. Setting or clearing the bitmap
 * invalidates the view, which switches between the two modes.
 */
package com.lanvelix.cbframework.barcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

import unnamed.CameraManager;
import unnamed.ResourceIds;

public final class ViewfinderView extends View
{

    private static final int SCANNER_ALPHA[]
            =
    {
            0, 64, 128, 192, 255, 192, 128, 64
    };
    /**
     * A single Paint is reused by every draw, and onDraw resets its colour and alpha on each pass.
     */
    private final Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int frameColor;
    private final int laserColor;
    private final int resultPointColor;
    @SuppressWarnings("rawtypes")
    private List possibleResultPoints;
    @SuppressWarnings("rawtypes")
    private List lastPossibleResultPoints;
    @SuppressWarnings("unused")
    private int scanPosition;

    public ViewfinderView(Context context)
    {
        super(context);
        paint = new Paint();
        Resources resources = getResources();
        // Both constructors load the same five colours from resources, so a colour change has to
        // be made in both.
        maskColor = resources.getColor(ResourceIds.color.mask_color);
        resultColor = resources.getColor(ResourceIds.color.result_color);
        frameColor = resources.getColor(ResourceIds.color.frame_color);
        laserColor = resources.getColor(ResourceIds.color.laser_color);
        resultPointColor = resources.getColor(ResourceIds.color.result_point_color);
        scanPosition = 0;
        possibleResultPoints = new ArrayList<ResultPoint>(5);
        lastPossibleResultPoints = null;
    }

    public ViewfinderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(ResourceIds.color.mask_color);
        resultColor = resources.getColor(ResourceIds.color.result_color);
        frameColor = resources.getColor(ResourceIds.color.frame_color);
        laserColor = resources.getColor(ResourceIds.color.laser_color);
        resultPointColor = resources.getColor(ResourceIds.color.result_point_color);
        scanPosition = 0;
        possibleResultPoints = new ArrayList<ResultPoint>(5);
        lastPossibleResultPoints = null;
    }

    public void clearResultBitmap()
    {
        // Invalidating redraws in corner-mark mode, which also restarts the 100 ms refresh loop.
        resultBitmap = null;
        invalidate();
    }

    public void setResultBitmap(Bitmap bitmap)
    {
        resultBitmap = bitmap;
        invalidate();
    }

    @SuppressWarnings("unchecked")
    public void addPossibleResultPoint(ResultPoint resultpoint)
    {
        possibleResultPoints.add(resultpoint);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        Rect rect = CameraManager.get().getFramingRect();
        // With no framing rectangle nothing is drawn and no redraw is scheduled.
        if(rect != null) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // The mask colour depends on whether a result is shown, and the four bands tile the
            // area outside the frame. For a 1080x1920 canvas and frame (240,600)-(840,1200): the
            // top band is y 0..600; the left strip is x 0..240 and the right strip x 840..1080,
            // both for y 600..1200; the bottom band is y 1200..1920.
            paint.setColor(resultBitmap == null ? maskColor : resultColor);
            canvas.drawRect(0.0F, 0.0F, width, rect.top, paint);
            canvas.drawRect(0.0F, rect.top, rect.left, rect.bottom, paint);
            canvas.drawRect(rect.right, rect.top, width, rect.bottom, paint);
            canvas.drawRect(0.0F, rect.bottom, width, height, paint);
            // Each corner gets two rects: a vertical bar thickness wide and length tall, and a
            // horizontal bar length wide and thickness tall. For frame left 240 and top 600, the
            // top-left marks cover x 240..246, y 600..625 and x 240..265, y 600..606. Zero offsets
            // keep the marks flush with the frame edges.
            int offsetX = 0;
            int offsetY = 0;
            int thickness = 6;
            int length = 25;
            if(resultBitmap != null) {
                // setAlpha after setColor forces full paint opacity, so the bitmap is drawn opaque
                // whatever alpha the result colour carries.
                paint.setAlpha(255);
                canvas.drawBitmap(resultBitmap, rect.left, rect.top, paint);
            } else {
                // corner marks of the framing rectangle
                paint.setColor(frameColor);
                canvas.drawRect(rect.left + offsetX, rect.top + offsetY, rect.left + thickness + offsetX, rect.top + length + offsetY, paint);
                canvas.drawRect(rect.left + offsetX, rect.top + offsetY, rect.left + length + offsetX, rect.top + thickness + offsetY, paint);
                canvas.drawRect(-offsetX + (rect.right - thickness), rect.top + offsetY, -offsetX + rect.right, rect.top + length + offsetY, paint);
                canvas.drawRect(-offsetX + (rect.right - length), rect.top + offsetY, -offsetX + rect.right, rect.top + thickness + offsetY, paint);
                canvas.drawRect(rect.left + offsetX, -offsetY + (rect.bottom - length), rect.left + thickness + offsetX, -offsetY + rect.bottom, paint);
                canvas.drawRect(rect.left + offsetX, -offsetY + ((rect.bottom - thickness) + 0), rect.left + length + offsetX, -offsetY + rect.bottom, paint);
                canvas.drawRect(-offsetX + ((rect.right - thickness) + 0), -offsetY + (rect.bottom - length), -offsetX + rect.right, -offsetY + rect.bottom, paint);
                canvas.drawRect(-offsetX + (rect.right - length), -offsetY + ((rect.bottom - thickness) + 0), -offsetX + rect.right, -offsetY + rect.bottom, paint);
                // Only the frame rectangle is redrawn, and only in this branch, so the refresh
                // loop stops once a result bitmap is shown.
                postInvalidateDelayed(100L, rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    }

}

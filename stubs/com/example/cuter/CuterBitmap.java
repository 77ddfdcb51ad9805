// Stand-in for the com.example.cuter crop view: shows an image under a centred crop frame and cuts the framed part out.
package com.example.cuter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.io.InputStream;

public class CuterBitmap extends View {

	/** Images larger than this on either side are decoded at a smaller sample size. */
	private static final int MAX_DECODE_SIZE = 2048;
	/** Highest mask alpha, so the image outside the frame stays visible. */
	private static final int MAX_MASK_ALPHA = 0x99;

	private Bitmap image;
	private int backgroundColor = Color.BLACK;
	private int cropWidth = 300;
	private int cropHeight = 300;
	private boolean showFrame = true;
	private int cornerSize;
	/** Image centre's shift from the view centre, in view pixels. */
	private float shiftX;
	private float shiftY;
	private float lastX;
	private float lastY;
	private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint maskPaint = new Paint();
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF imageRect = new RectF();
	private final RectF frameRect = new RectF();

	public CuterBitmap(Context context) {
		super(context);
		maskPaint.setStyle(Paint.Style.FILL);
		b(0x88000000);
		framePaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(1f);
		cornerPaint.setStyle(Paint.Style.STROKE);
		d(Color.WHITE);
		e(2);
	}

	/** Loads the image at a file path or a file:// or content:// address, scaled down when large. */
	public void d(String imagePath) {
		image = null;
		shiftX = 0;
		shiftY = 0;
		if (imagePath != null) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			decode(imagePath, bounds);
			int sample = 1;
			while (bounds.outWidth / sample > MAX_DECODE_SIZE || bounds.outHeight / sample > MAX_DECODE_SIZE) {
				sample *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			image = decode(imagePath, options);
		}
		invalidate();
	}

	private Bitmap decode(String path, BitmapFactory.Options options) {
		Uri uri = Uri.parse(path);
		if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
			return BitmapFactory.decodeFile(uri.getScheme() == null ? path : uri.getPath(), options);
		}
		try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			return null;
		}
	}

	/** Background colour around the image. */
	public void a(int color) {
		backgroundColor = color;
		invalidate();
	}

	/** Frame colour. */
	public void d(int color) {
		framePaint.setColor(color);
		gridPaint.setColor(color);
		cornerPaint.setColor(color);
		invalidate();
	}

	/** Frame stroke width in pixels. */
	public void e(int width) {
		framePaint.setStrokeWidth(width);
		cornerPaint.setStrokeWidth(width * 2);
		invalidate();
	}

	/** Crop size in pixels: the frame's size on screen and the size of the bitmap b() returns. */
	public void b(int width, int height) {
		cropWidth = Math.max(1, width);
		cropHeight = Math.max(1, height);
		invalidate();
	}

	/** Whether to draw the frame, its grid and its corner marks. */
	public void b(boolean show) {
		showFrame = show;
		invalidate();
	}

	/** Mask colour outside the frame; its alpha is capped so the image shows through. */
	public void b(int color) {
		int alpha = Math.min(Color.alpha(color), MAX_MASK_ALPHA);
		maskPaint.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
		invalidate();
	}

	/** Length of the frame's corner marks in dp; 0 draws none. */
	public void c(int size) {
		cornerSize = Math.max(0, size);
		invalidate();
	}

	/** Returns the framed part of the image as a crop-size bitmap, or null when no image is loaded. */
	public Bitmap b() {
		if (image == null) {
			return null;
		}
		layoutRects();
		float scale = imageRect.width() / image.getWidth();
		Rect src = new Rect(
				Math.round((frameRect.left - imageRect.left) / scale),
				Math.round((frameRect.top - imageRect.top) / scale),
				Math.round((frameRect.right - imageRect.left) / scale),
				Math.round((frameRect.bottom - imageRect.top) / scale));
		src.intersect(0, 0, image.getWidth(), image.getHeight());
		Bitmap out = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawColor(backgroundColor);
		canvas.drawBitmap(image, src, new Rect(0, 0, cropWidth, cropHeight), imagePaint);
		return out;
	}

	/** Places the frame in the view centre and the image around it, covering the frame. */
	private void layoutRects() {
		float viewW = getWidth() > 0 ? getWidth() : cropWidth;
		float viewH = getHeight() > 0 ? getHeight() : cropHeight;
		float cx = viewW / 2f;
		float cy = viewH / 2f;
		frameRect.set(cx - cropWidth / 2f, cy - cropHeight / 2f, cx + cropWidth / 2f, cy + cropHeight / 2f);
		if (image == null) {
			return;
		}
		float imgW = image.getWidth();
		float imgH = image.getHeight();
		float fit = Math.min(viewW / imgW, viewH / imgH);
		float cover = Math.max(cropWidth / imgW, cropHeight / imgH);
		float scale = Math.max(fit, cover);
		float halfW = imgW * scale / 2f;
		float halfH = imgH * scale / 2f;
		// Keep the frame inside the image.
		shiftX = Math.max(frameRect.right - halfW - cx, Math.min(frameRect.left + halfW - cx, shiftX));
		shiftY = Math.max(frameRect.bottom - halfH - cy, Math.min(frameRect.top + halfH - cy, shiftY));
		imageRect.set(cx + shiftX - halfW, cy + shiftY - halfH, cx + shiftX + halfW, cy + shiftY + halfH);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(backgroundColor);
		layoutRects();
		if (image != null) {
			canvas.drawBitmap(image, null, imageRect, imagePaint);
		}
		float w = getWidth();
		float h = getHeight();
		canvas.drawRect(0, 0, w, frameRect.top, maskPaint);
		canvas.drawRect(0, frameRect.bottom, w, h, maskPaint);
		canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, maskPaint);
		canvas.drawRect(frameRect.right, frameRect.top, w, frameRect.bottom, maskPaint);
		if (!showFrame) {
			return;
		}
		canvas.drawRect(frameRect, framePaint);
		for (int i = 1; i < 3; i++) {
			float x = frameRect.left + frameRect.width() * i / 3f;
			float y = frameRect.top + frameRect.height() * i / 3f;
			canvas.drawLine(x, frameRect.top, x, frameRect.bottom, gridPaint);
			canvas.drawLine(frameRect.left, y, frameRect.right, y, gridPaint);
		}
		float len = cornerSize * getResources().getDisplayMetrics().density;
		if (len > 0) {
			float l = frameRect.left;
			float t = frameRect.top;
			float r = frameRect.right;
			float bm = frameRect.bottom;
			canvas.drawLine(l, t, l + len, t, cornerPaint);
			canvas.drawLine(l, t, l, t + len, cornerPaint);
			canvas.drawLine(r, t, r - len, t, cornerPaint);
			canvas.drawLine(r, t, r, t + len, cornerPaint);
			canvas.drawLine(l, bm, l + len, bm, cornerPaint);
			canvas.drawLine(l, bm, l, bm - len, cornerPaint);
			canvas.drawLine(r, bm, r - len, bm, cornerPaint);
			canvas.drawLine(r, bm, r, bm - len, cornerPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (image == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			shiftX += event.getX() - lastX;
			shiftY += event.getY() - lastY;
			lastX = event.getX();
			lastY = event.getY();
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			performClick();
			return true;
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}

/*
 * Wraps one android.hardware.Camera for the barcode scanner as a process-wide singleton. init must
 * run before get returns non-null; then openDriver, startPreview, requestPreviewFrame, stopPreview
 * and closeDriver follow in that order. getFramingRect fixes a square on screen, and
 * buildLuminanceSource maps that square into preview-frame pixels so only that area is decoded.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/** The scanner's camera (android.hardware.Camera): one instance, set up by init. */
public class CameraManager {

	private static CameraManager instance;

	private final Context context;
	private Camera camera;
	private boolean previewing;
	private Rect framingRect;
	private Point previewSize;

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		if (instance == null) {
			// The application context is kept when there is one, so the singleton holds no
			// activity. Later init calls are ignored.
			instance = new CameraManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
	}

	public static CameraManager get() {
		return instance;
	}

	/** Opens the camera into the preview surface; throws IOException when no camera can be had. */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		// Opening again while a camera is held does nothing. The preview size is read once here
		// and tags every frame message.
		if (camera == null) {
			try {
				camera = Camera.open();
			} catch (RuntimeException e) {
				throw new IOException("无法打开相机", e);
			}
			if (camera == null) {
				throw new IOException("无法打开相机");
			}
			try {
				camera.setPreviewDisplay(holder);
				Camera.Parameters params = camera.getParameters();
				Camera.Size size = params.getPreviewSize();
				if (size != null) {
					previewSize = new Point(size.width, size.height);
				}
			} catch (IOException | RuntimeException e) {
				// A failed setup releases the camera so a later open can retry. Runtime errors are
				// rethrown wrapped as IOException.
				camera.release();
				camera = null;
				throw e instanceof IOException ? (IOException) e : new IOException(e);
			}
		}
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			// The pending one-shot callback is cleared first so no frame is delivered after the
			// preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/** Asks for one preview frame, sent to handler as message what (arg1 width, arg2 height, obj data). */
	public synchronized void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera cam) {
					// Falls back to the screen size when no preview size was read.
					Point size = previewSize != null ? previewSize : getScreenSize();
					handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
				}
			});
		}
	}

	/** The scan area on screen: a centred square of 3/4 of the shorter side. */
	public synchronized Rect getFramingRect() {
		if (framingRect == null) {
			Point screen = getScreenSize();
			// The rect is computed once and cached. Example: a 1080×1920 screen gives side 810,
			// left 135 and top 555.
			int side = Math.min(screen.x, screen.y) * 3 / 4;
			int left = (screen.x - side) / 2;
			int top = (screen.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/** A luminance source over the part of a preview frame under the framing rect. */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRect();
		Point screen = getScreenSize();
		// Scales screen coordinates to frame pixels. Example: that rect with a 1920×1080 frame
		// gives left 135*1920/1080 = 240, top 555*1080/1920 = 312, w min(1440, 1680) = 1440, h
		// min(455, 768) = 455.
		int left = rect.left * width / screen.x;
		int top = rect.top * height / screen.y;
		int w = Math.min(rect.width() * width / screen.x, width - left);
		int h = Math.min(rect.height() * height / screen.y, height - top);
		// When the mapped area is empty, the whole frame is decoded instead.
		if (w <= 0 || h <= 0) {
			return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		}
		return new PlanarYUVLuminanceSource(data, width, height, left, top, w, h, false);
	}

	private Point getScreenSize() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Each side is at least 1, so the divisions in buildLuminanceSource never divide by zero.
		return new Point(Math.max(dm.widthPixels, 1), Math.max(dm.heightPixels, 1));
	}
}

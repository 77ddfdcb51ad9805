/*
 * Runs the scan loop between this handler on the main looper and a private decode thread. The
 * handler asks CameraManager for one preview frame, delivered to decodeHandler, which decodes it
 * and posts success or failure back. A failure asks for the next frame while previewing is set; a
 * success clears it and the loop waits for restart_preview. CameraManager must be initialised with
 * its driver open before construction.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lanvelix.cbframework.barcode.ui.CaptureActivity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * The scanner's decode loop: asks the camera for a preview frame, decodes it on a worker thread
 * with MultiFormatReader and hands a result to CaptureActivity.onDecodeResult, or asks again.
 */
public class CaptureHandler extends Handler {

	private static final int MSG_DECODE = 1;
	private static final int MSG_DECODE_OK = 2;
	private static final int MSG_DECODE_FAILED = 3;

	private final CaptureActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();
	private boolean previewing;

	@SuppressWarnings("rawtypes")
	public CaptureHandler(CaptureActivity activity, Vector formats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Only BarcodeFormat entries of the raw Vector are kept. With no formats, POSSIBLE_FORMATS
		// is left out and MultiFormatReader tries its default formats.
		if (formats != null && !formats.isEmpty()) {
			Vector<BarcodeFormat> list = new Vector<BarcodeFormat>();
			for (Object f : formats) {
				if (f instanceof BarcodeFormat) {
					list.add((BarcodeFormat) f);
				}
			}
			hints.put(DecodeHintType.POSSIBLE_FORMATS, list);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_DECODE) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		// The preview is started here and again in restartPreviewAndDecode; CameraManager ignores
		// the second call while already previewing.
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	/** Runs on the decode thread. */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		PlanarYUVLuminanceSource source = null;
		try {
			source = CameraManager.get().buildLuminanceSource(data, width, height);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// no barcode in this frame
		} catch (RuntimeException e) {
			Logger.debug("CaptureHandler", "decode failed: " + e);
		} finally {
			// reset runs after every attempt, found or not, so reader state doesn't carry into the
			// next frame.
			reader.reset();
		}
		if (result != null) {
			Message msg = obtainMessage(MSG_DECODE_OK, result);
			// source is non-null here because result can only be set after it. The thumbnail is
			// rendered on the decode thread and travels in the message bundle.
			msg.getData().putParcelable("barcode_bitmap", toBitmap(source));
			msg.sendToTarget();
		} else {
			sendEmptyMessage(MSG_DECODE_FAILED);
		}
	}

	private static Bitmap toBitmap(PlanarYUVLuminanceSource source) {
		int[] pixels = source.renderThumbnail();
		int w = source.getThumbnailWidth();
		int h = source.getThumbnailHeight();
		// renderThumbnail returns a downscaled copy of the cropped area, so w and h are smaller
		// than the crop.
		return Bitmap.createBitmap(pixels, 0, w, w, h, Bitmap.Config.ARGB_8888);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == ResourceIds.id.restart_preview) {
			restartPreviewAndDecode();
		} else if (msg.what == MSG_DECODE_OK) {
			// Clearing previewing first means a late failure message requests no more frames.
			// Scanning resumes only when a restart_preview message arrives.
			previewing = false;
			Bitmap bitmap = (Bitmap) msg.getData().getParcelable("barcode_bitmap");
			activity.onDecodeResult((Result) msg.obj, bitmap);
		} else if (msg.what == MSG_DECODE_FAILED) {
			// keep decoding while the preview runs
			if (previewing) {
				CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
			}
		}
	}

	private void restartPreviewAndDecode() {
		// The guard stops repeated restarts from queuing a second frame request while one is
		// outstanding.
		if (!previewing) {
			previewing = true;
			CameraManager.get().startPreview();
			CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
			activity.clearViewfinder();
		}
	}

	public void quit() {
		previewing = false;
		// Stopping the preview first clears the pending frame callback before the decode thread
		// quits. join waits at most 500 ms, then queued messages are dropped so none is handled
		// after quit.
		CameraManager.get().stopPreview();
		decodeThread.quit();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(MSG_DECODE_OK);
		removeMessages(MSG_DECODE_FAILED);
		removeMessages(ResourceIds.id.restart_preview);
	}
}

package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welvanix.asynimage.wego_loader;

/**
 * Hands the drawable loaded by WegoLoadThread to the listener, on the thread that made it.
 */
public class WegoLoadCallback extends Handler {

	final wego_loader loader;
	private final ImageLoadListener2 listener;
	private final String url;

	public WegoLoadCallback(wego_loader loader, ImageLoadListener2 listener, String url) {
		this.loader = loader;
		this.listener = listener;
		this.url = url;
	}

	@Override
	public void handleMessage(Message msg) {
		if (listener != null) {
			listener.imageLoaded((Drawable) msg.obj, url);
		}
	}
}

package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welvanix.asynimage.LogoLoader;

/**
 * Hands the drawable loaded by LogoLoadThread to the listener, on the thread that made it.
 */
public class LogoLoadCallback extends Handler {

	final LogoLoader loader;
	private final ImageLoadListener2 listener;
	private final String url;

	public LogoLoadCallback(LogoLoader loader, ImageLoadListener2 listener, String url) {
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

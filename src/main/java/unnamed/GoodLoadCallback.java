package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welvanix.asynimage.GoodImageLoader;

/**
 * Hands the drawable loaded by GoodLoadThread to the listener, on the thread that made it.
 */
public class GoodLoadCallback extends Handler {

	final GoodImageLoader loader;
	private final ImageLoadListener2 listener;
	private final String url;

	public GoodLoadCallback(GoodImageLoader loader, ImageLoadListener2 listener, String url) {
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

package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welvanix.asynimage.HomeImageLoader;

/**
 * Hands the drawable loaded by HomeLoadThread to the listener, on the thread that made it.
 */
public class HomeLoadCallback extends Handler {

	final HomeImageLoader loader;
	private final HomeImageLoader.ImageLoadedListener listener;
	private final String url;

	public HomeLoadCallback(HomeImageLoader loader, HomeImageLoader.ImageLoadedListener listener, String url) {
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

package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.welvanix.asynimage.Home_Good_Loader;

/**
 * Hands the drawable loaded by HomeGoodThread to the listener, on the thread that made it.
 */
public class HomeGoodCallback extends Handler {

	final Home_Good_Loader loader;
	private final Home_Good_Loader.DrawableCallback listener;
	private final String url;

	public HomeGoodCallback(Home_Good_Loader loader, Home_Good_Loader.DrawableCallback listener, String url) {
		this.loader = loader;
		this.listener = listener;
		this.url = url;
	}

	@Override
	public void handleMessage(Message msg) {
		if (listener != null) {
			listener.onLoaded((Drawable) msg.obj, url);
		}
	}
}

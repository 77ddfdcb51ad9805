package unnamed;

import android.graphics.drawable.Drawable;

import com.welvanix.asynimage.Home_Good_Loader;

import java.lang.ref.SoftReference;

/**
 * Loads one image through the loader, keeps it in the loader's cache and sends it to the callback.
 */
public class HomeGoodThread extends Thread {

	final Home_Good_Loader loader;
	private final String url;
	private final HomeGoodCallback callback;

	public HomeGoodThread(Home_Good_Loader loader, String url, HomeGoodCallback callback) {
		this.loader = loader;
		this.url = url;
		this.callback = callback;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		Drawable drawable = loader.loadDrawable(url);
		Home_Good_Loader.getCache(loader).put(url, new SoftReference<Drawable>(drawable));
		callback.sendMessage(callback.obtainMessage(0, drawable));
	}
}

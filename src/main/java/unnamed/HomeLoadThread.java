package unnamed;

import android.graphics.drawable.Drawable;

import com.welvanix.asynimage.HomeImageLoader;

import java.lang.ref.SoftReference;

/**
 * Loads one image through the loader, keeps it in the loader's cache and sends it to the callback.
 */
public class HomeLoadThread extends Thread {

	final HomeImageLoader loader;
	private final String url;
	private final HomeLoadCallback callback;

	public HomeLoadThread(HomeImageLoader loader, String url, HomeLoadCallback callback) {
		this.loader = loader;
		this.url = url;
		this.callback = callback;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		Drawable drawable = loader.loadDrawable(url);
		HomeImageLoader.getCache(loader).put(url, new SoftReference<Drawable>(drawable));
		callback.sendMessage(callback.obtainMessage(0, drawable));
	}
}

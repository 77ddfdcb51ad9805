package unnamed;

import android.graphics.drawable.Drawable;

import com.welvanix.asynimage.GoodImageLoader;

import java.lang.ref.SoftReference;

/**
 * Loads one image through the loader, keeps it in the loader's cache and sends it to the callback.
 */
public class GoodLoadThread extends Thread {

	final GoodImageLoader loader;
	private final String url;
	private final GoodLoadCallback callback;

	public GoodLoadThread(GoodImageLoader loader, String url, GoodLoadCallback callback) {
		this.loader = loader;
		this.url = url;
		this.callback = callback;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		Drawable drawable = loader.loadDrawable(url);
		GoodImageLoader.getDrawableCache(loader).put(url, new SoftReference<Drawable>(drawable));
		callback.sendMessage(callback.obtainMessage(0, drawable));
	}
}

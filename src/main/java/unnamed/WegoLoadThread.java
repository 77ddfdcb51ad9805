package unnamed;

import android.graphics.drawable.Drawable;

import com.welvanix.asynimage.wego_loader;

import java.lang.ref.SoftReference;

/**
 * Loads one image through the loader, keeps it in the loader's cache and sends it to the callback.
 */
public class WegoLoadThread extends Thread {

	final wego_loader loader;
	private final String url;
	private final WegoLoadCallback callback;

	public WegoLoadThread(wego_loader loader, String url, WegoLoadCallback callback) {
		this.loader = loader;
		this.url = url;
		this.callback = callback;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		Drawable drawable = loader.loadDrawable(url);
		wego_loader.getCache(loader).put(url, new SoftReference<Drawable>(drawable));
		callback.sendMessage(callback.obtainMessage(0, drawable));
	}
}

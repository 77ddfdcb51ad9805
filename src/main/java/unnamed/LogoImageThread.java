package unnamed;

import android.graphics.drawable.Drawable;

import com.welvanix.asynimage.LogoLoader;

import java.lang.ref.SoftReference;

/**
 * Loads one image through the loader, keeps it in the loader's cache and sends it to the callback.
 */
public class LogoImageThread extends Thread {

	final LogoLoader loader;
	private final String url;
	private final LogoImageCallback callback;

	public LogoImageThread(LogoLoader loader, String url, LogoImageCallback callback) {
		this.loader = loader;
		this.url = url;
		this.callback = callback;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		Drawable drawable = loader.loadDrawable(url);
		LogoLoader.getCache(loader).put(url, new SoftReference<Drawable>(drawable));
		callback.sendMessage(callback.obtainMessage(0, drawable));
	}
}

/*
 * Each loadImage call starts its own thread. The thread downloads the bytes, writes them to the
 * url's cache file, decodes them, and posts the drawable, or null, back to the main looper.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;

/**
 * Downloads an image into the image cache (FileUtil.getCacheFile) and hands it to the callback
 * on the main thread.
 */
public class ImageDownloader {

	public interface Callback {
		void imageLoaded(Drawable d, String url);
	}

	public void loadImage(final String url, final Callback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				byte[] data = ImageUtil.download(url);
				Drawable drawable = null;
				// A failed download skips both caching and decoding, so the callback receives a
				// null drawable.
				if (data != null) {
					try {
						FileOutputStream out = new FileOutputStream(FileUtil.getCacheFile(url));
						try {
							out.write(data);
						} finally {
							out.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Bytes that are not an image are still written to the cache file but yield a
					// null drawable.
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap != null) {
						drawable = new BitmapDrawable(bitmap);
					}
				}
				final Drawable result = drawable;
				main.post(new Runnable() {
					public void run() {
						// With a null callback, the download and cache write still happen; only
						// the notification is skipped.
						if (callback != null) {
							callback.imageLoaded(result, url);
						}
					}
				});
			}
		}.start();
	}
}

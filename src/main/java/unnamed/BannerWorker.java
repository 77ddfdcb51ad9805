package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welvanix.asynimage.BannerLoader;

import java.io.File;
import java.util.List;

/**
 * BannerLoader's download thread: takes queued requests one by one, reads the picture from the
 * image cache or downloads and caches it, and posts the request back; waits when the queue is empty.
 */
public class BannerWorker implements Runnable {
	final BannerLoader loader;

	public BannerWorker(BannerLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		List<?> pending = BannerLoader.getPendingRequests(loader);
		while (BannerLoader.isRunning(loader)) {
			BannerLoader.LoadRequest req;
			// The loader notifies under this lock after queueing, so no wake-up is missed.
			synchronized (this) {
				if (pending.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
					continue;
				}
				req = (BannerLoader.LoadRequest) pending.get(0);
			}
			req.bitmap = load(req.url);
			synchronized (this) {
				pending.remove(req);
			}
			BannerLoader.getHandler(loader).sendMessage(BannerLoader.getHandler(loader).obtainMessage(0, req));
		}
	}

	private Bitmap load(String url) {
		File file = FileUtil.getCacheFile(url);
		if (file.exists() && file.length() > 0) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				return bitmap;
			}
		}
		if (!BannerLoader.isNetworkAvailable(loader)) {
			return null;
		}
		byte[] data = ImageUtil.download(url);
		if (data == null) {
			return null;
		}
		loader.saveToFile(url, data);
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}

package unnamed;

import android.os.Handler;
import android.os.Message;

import com.welvanix.asynimage.BannerLoader;

/**
 * Gives each request BannerWorker finished to its callback, on the loader's thread.
 */
public class BannerHandler extends Handler {
	final BannerLoader loader;

	public BannerHandler(BannerLoader loader) {
		this.loader = loader;
	}

	@Override
	public void handleMessage(Message msg) {
		BannerLoader.LoadRequest req = (BannerLoader.LoadRequest) msg.obj;
		if (req != null && req.callback != null) {
			req.callback.onLoaded(req.url, req.bitmap);
		}
	}
}

/*
 * Bridges a downloader's result for one RemoteImageView to the main thread. Both success and
 * failure become messages to an ImageLoadHandler that updates the view.
 */
package unnamed;

import android.os.Looper;

import com.lanvelix.cyberpay.assist.ui.view.RemoteImageView;

/** Reports a RemoteImageView download to the view on the UI thread. */
public class ImageDownloadCallback implements Downloader.Callback {

	private RemoteImageView view;
	private String url;
	private ImageLoadHandler handler;

	public ImageDownloadCallback(RemoteImageView view, String url) {
		this.view = view;
		this.url = url;
		// Binding the handler to the main looper lets onComplete and onFailed be called from any
		// thread.
		this.handler = new ImageLoadHandler(view, Looper.getMainLooper());
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void onComplete(String path) {
		handler.obtainMessage(ImageLoadHandler.MSG_LOAD_SUCCESS, path).sendToTarget();
	}

	@Override
	public void onFailed(Exception e) {
		Logger.log("获取图片异常," + url + "\n" + e);
		// The failure message carries the url, whereas the success message carries the local file
		// path.
		handler.obtainMessage(ImageLoadHandler.MSG_LOAD_FAILED, url).sendToTarget();
	}
}

/*
 * Updates one RemoteImageView on the looper it is given. A success message asks the view to show
 * the cached file, and a failure message logs the url; both fall back to the default image.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvelix.cyberpay.assist.ui.view.RemoteImageView;

/** Shows a download's result in the view: 9527 obj = local file, 9528 obj = url that failed. */
public class ImageLoadHandler extends Handler {

	public static final int MSG_LOAD_SUCCESS = 9527;
	public static final int MSG_LOAD_FAILED = 9528;

	private RemoteImageView view;

	public ImageLoadHandler(RemoteImageView view, Looper looper) {
		super(looper);
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_LOAD_SUCCESS) {
			// The default image also appears when the view reports it could not load the cached
			// file.
			if (!view.loadCachedBitmap((String) msg.obj)) {
				view.setImageResource(ResourceIds.drawable.default_image);
			}
		} else if (msg.what == MSG_LOAD_FAILED) {
			Logger.debug("RemoteImageView", "load failed: " + msg.obj);
			view.setImageResource(ResourceIds.drawable.default_image);
		}
	}
}

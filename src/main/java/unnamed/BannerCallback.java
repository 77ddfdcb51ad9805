package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.welvanix.asynimage.BannerLoader;

/**
 * Puts a loaded banner on its view, unless the view was given another url meanwhile; the default
 * picture stays when nothing could be loaded.
 */
public class BannerCallback implements BannerLoader.BitmapCallback {
	final BannerLoader loader;
	private final ImageView imageView;
	private final int resId;

	public BannerCallback(BannerLoader loader, ImageView imageView, int resId) {
		this.loader = loader;
		this.imageView = imageView;
		this.resId = resId;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onLoaded(String url, Bitmap bitmap) {
		if (!url.equals(imageView.getTag())) {
			return;
		}
		if (bitmap != null) {
			imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
		} else {
			imageView.setBackgroundResource(resId);
		}
	}
}

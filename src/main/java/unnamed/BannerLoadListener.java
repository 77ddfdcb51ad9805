/*
 * Only completion and failure are overridden. Start and cancel keep SimpleImageLoadingListener's
 * empty handlers, so a cancelled load leaves the picture as it was.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.welvanix.gold.R;
import com.welvanix.propertyfunc.PropertyMore;

/**
 * Shows the loaded banner in PropertyMore's picture; sale_image on failure.
 */
public class BannerLoadListener extends SimpleImageLoadingListener {

	final PropertyMore more;

	public BannerLoadListener(PropertyMore more) {
		this.more = more;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A completed load with a null bitmap changes nothing, unlike a failure.
		if (loadedImage != null) {
			more.nearbyPic.setImageBitmap(loadedImage);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		more.nearbyPic.setImageResource(R.drawable.sale_image);
	}
}

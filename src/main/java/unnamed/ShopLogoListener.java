/*
 * Image-loader listener that, when a load finishes with a bitmap, puts it into the logo view of
 * the shop detail screen reached through PropertyShopInfo.getShopImage.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.welvanix.shop.PropertyShopInfo;

/**
 * Shows the loaded shop logo in the detail screen.
 */
public class ShopLogoListener extends SimpleImageLoadingListener {
	final PropertyShopInfo info;

	public ShopLogoListener(PropertyShopInfo info) {
		this.info = info;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap leaves the view's current image in place.
		if (loadedImage != null) {
			PropertyShopInfo.getShopImage(info).setImageBitmap(loadedImage);
		}
	}
}

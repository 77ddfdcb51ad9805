/*
 * Callback for the asynchronous image loader that sets the loaded drawable as the image content of
 * the shop screen's circular image view.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.welvanix.myviews.CircleImageView;
import com.welvanix.shop.PropertyShopInfo;

public class ShopImageLoadListener implements ImageLoadListener2{
	final PropertyShopInfo activity;
	private final CircleImageView imageView;
	public ShopImageLoadListener(PropertyShopInfo activity, CircleImageView imageView){
		this.activity = activity;
		this.imageView = imageView;
	}
	public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		imageView.setImageDrawable(imageDrawable);
	}
}

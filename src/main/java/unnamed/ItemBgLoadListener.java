/*
 * Puts each loaded drawable in the ImageView's background, where it fills the view's bounds;
 * bindImageOnly loads through it.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.welvanix.asynimage.HomeImageLoader;

class ItemBgLoadListener implements HomeImageLoader.ImageLoadedListener {

	private final ImageView image;

	ItemBgLoadListener(ImageView image) {
		this.image = image;
	}

	@Override
	public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		image.setBackgroundDrawable(imageDrawable);
	}
}

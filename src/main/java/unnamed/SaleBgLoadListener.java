/*
 * Applies a loaded drawable as the background of its ImageView, stretched to the view;
 * bindItemImage pairs it with a click handler.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.welvanix.asynimage.HomeImageLoader;

class SaleBgLoadListener implements HomeImageLoader.ImageLoadedListener {

	private final ImageView image;

	SaleBgLoadListener(ImageView image) {
		this.image = image;
	}

	@Override
	public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		image.setBackgroundDrawable(imageDrawable);
	}
}

/*
 * Sets a loaded drawable as the ImageView's background rather than its content, so it stretches to
 * the view's bounds; createItemView uses it.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.welvanix.asynimage.HomeImageLoader;

class HomeBgLoadListener implements HomeImageLoader.ImageLoadedListener {

	private final ImageView image;

	HomeBgLoadListener(ImageView image) {
		this.image = image;
	}

	@Override
	public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		image.setBackgroundDrawable(imageDrawable);
	}
}

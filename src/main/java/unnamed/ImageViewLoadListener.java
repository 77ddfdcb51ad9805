/*
 * Receives the drawable from the asynchronous image loader and sets it as the target view's
 * background, not as its image content.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.welvanix.asynimage.HomeImageLoader;

/** 异步转换图片 */
class ImageViewLoadListener implements HomeImageLoader.ImageLoadedListener{
	private final ImageView imageView;
	ImageViewLoadListener(ImageView imageView){
		this.imageView = imageView;
	}
	public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		imageView.setBackgroundDrawable(imageDrawable);
	}
}

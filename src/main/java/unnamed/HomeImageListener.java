package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Puts the loaded picture into the image view built by HomeViews.
 */
public class HomeImageListener extends SimpleImageLoadingListener {
	private final ImageView image;

	public HomeImageListener(ImageView image) {
		this.image = image;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			image.setImageBitmap(loadedImage);
		}
	}
}

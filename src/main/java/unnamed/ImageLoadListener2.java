package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Told on the main thread when an image has loaded.
 */
public interface ImageLoadListener2 {
	void imageLoaded(Drawable imageDrawable, String url);
}

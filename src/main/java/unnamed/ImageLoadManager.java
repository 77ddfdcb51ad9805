/*
 * Gives out one lazily created ImageLoadManager, a subclass of ImageLoader; getInstance builds it
 * on the first call under a class lock and checks again inside it, so threads that race on that
 * first call share one object.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's handle on universal-image-loader's ImageLoader: one shared instance.
 */
public class ImageLoadManager extends ImageLoader {

	private static volatile ImageLoadManager instance;

	protected ImageLoadManager() {
	}

	public static ImageLoadManager getInstance() {
		if (instance == null) {
			synchronized (ImageLoadManager.class) {
				if (instance == null) {
					instance = new ImageLoadManager();
				}
			}
		}
		return instance;
	}
}

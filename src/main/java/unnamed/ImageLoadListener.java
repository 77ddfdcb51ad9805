/*
 * Delivers an image loaded by HomeImageLoader into one of three image views on a
 * PropertyRepairInfo screen, picked by the position given at construction.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.welvanix.asynimage.HomeImageLoader;
import com.welvanix.propertyfunc.PropertyRepairInfo;

public class ImageLoadListener implements HomeImageLoader.ImageLoadedListener {

	final PropertyRepairInfo info;
	private final int position;
	public ImageLoadListener(PropertyRepairInfo info, int position){
		this.info = info;
		this.position = position;
	}
	
	@Override
	public void imageLoaded(Drawable imageDrawable, String url) {
		// Positions 0, 1 and 2 map to image views 1, 2 and 3; any other position leaves every view
		// unchanged.
		if (position == 0) {
			PropertyRepairInfo.getImage1View(info).setBackgroundDrawable(imageDrawable);
		} else if (position == 1) {
			PropertyRepairInfo.getImage2View(info).setBackgroundDrawable(imageDrawable);
		} else if (position == 2) {
			PropertyRepairInfo.getImage3View(info).setBackgroundDrawable(imageDrawable);
		}

	}

}

/*
 * Puts a drawable loaded for MyHouseBinded into its logoView. The bitmap callback is empty, so
 * only the drawable path changes the screen.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.welvanix.mine.MyHouseBinded;

public class BindedImageListener implements ImageLoadListener2 {

	final MyHouseBinded binded;
	
	public BindedImageListener(MyHouseBinded binded) {
		this.binded = binded;
	}
	
	@Override
	public void imageLoaded(Drawable drawable, String url) {
		binded.logoView.setImageDrawable(drawable);
	}

	public void onImageBitmap(String url, Bitmap bitmap) {
		
	}

}

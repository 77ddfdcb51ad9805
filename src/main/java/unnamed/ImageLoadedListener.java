/*
 * Puts a loaded image into the headImage view of SetPropertyInfoSecond and then shows its close
 * button, so the button appears only after an image has arrived.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.welvanix.propertyfunc.SetPropertyInfoSecond;

public class ImageLoadedListener implements ImageLoadListener2 {

	final SetPropertyInfoSecond second;
	public ImageLoadedListener(SetPropertyInfoSecond second){
		this.second = second;
	}
	
	@Override
	public void imageLoaded(Drawable imageDrawable, String url) {
		second.headImage.setImageDrawable(imageDrawable);
		second.closeButton.setVisibility(View.VISIBLE);
	}

}

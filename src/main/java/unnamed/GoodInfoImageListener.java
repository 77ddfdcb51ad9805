/*
 * Image-load callback that sets the loaded drawable as the background of GoodInfo's store image
 * view; the URL argument is ignored.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.welvanix.goods.GoodInfo;

public class GoodInfoImageListener implements ImageLoadListener2 {

	final GoodInfo goodInfo;
	
	public GoodInfoImageListener(GoodInfo goodInfo) {
		this.goodInfo = goodInfo;
	}
	
	@Override
	public void imageLoaded(Drawable drawable, String urlString) {
		GoodInfo.getStoreImage(this.goodInfo).setBackgroundDrawable(drawable);
	}

}

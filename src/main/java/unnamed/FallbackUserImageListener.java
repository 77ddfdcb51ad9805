/*
 * Image-loader listener for a PropertyPoolInfo screen. The view the loader passes in is ignored,
 * and the target image view is always fetched through PropertyPoolInfo's static getter.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.welvanix.gold.R;
import com.welvanix.propertyfunc.PropertyPoolInfo;

/**
 * Shows the poster's loaded portrait in PropertyPoolInfo's body; the default head on failure.
 */
public class FallbackUserImageListener extends SimpleImageLoadingListener {

	final PropertyPoolInfo info;

	public FallbackUserImageListener(PropertyPoolInfo info) {
		this.info = info;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A completed load with a null bitmap leaves the view showing whatever it already had.
		if (loadedImage != null) {
			PropertyPoolInfo.getBodyUserImage(info).setImageBitmap(loadedImage);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		PropertyPoolInfo.getBodyUserImage(info).setImageResource(R.drawable.head_default);
	}
}

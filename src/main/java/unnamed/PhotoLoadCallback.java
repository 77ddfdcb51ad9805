package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.welvanix.miao.MiaoApply;

/**
 * Shows the identity photo already on the server in the apply screen's preview.
 */
public class PhotoLoadCallback extends SimpleImageLoadingListener {
	final MiaoApply apply;

	public PhotoLoadCallback(MiaoApply apply) {
		this.apply = apply;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null) {
			MiaoApply.getPhotoView(apply).setVisibility(View.VISIBLE);
			MiaoApply.getPhotoView(apply).setImageBitmap(loadedImage);
		}
	}
}

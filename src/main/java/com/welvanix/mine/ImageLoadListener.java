/*
 * Universal Image Loader callback for MyMiao's store logo. A loaded bitmap replaces the store
 * image, and a failed load puts the sale_image drawable there instead.
 */
package com.welvanix.mine;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows the loaded store logo in MyMiao's store image.
 */
public class ImageLoadListener extends SimpleImageLoadingListener {

	final MyMiao miao;

	public ImageLoadListener(MyMiao miao) {
		this.miao = miao;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A load that completes with no bitmap leaves the store image unchanged.
		if (loadedImage != null) {
			MyMiao.getStoreImage(miao).setImageBitmap(loadedImage);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		MyMiao.getStoreImage(miao).setImageResource(com.welvanix.gold.R.drawable.sale_image);
	}
}

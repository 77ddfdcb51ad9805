/*
 * Loads store images with a disk cache in welvanix/storecache, falling back to the network and
 * then to the load_wait placeholder. loadDrawableAsync always starts a HomeLoadThread with a
 * HomeLoadCallback and returns null. The soft-reference map is not read here and is handed out by
 * getCache. loadDrawable is the blocking path, and saveToFile with getCacheFile stores re-encoded
 * images keyed by the URL's last path segment.
 */
package com.welvanix.asynimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.welvanix.gold.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.HomeLoadCallback;
import unnamed.HomeLoadThread;
import unnamed.ImageUtil;

public class HomeImageLoader {

	private Map<String, SoftReference<Drawable>> cache;// 注意是软引用
	private Context context = null;

	public HomeImageLoader(Context context) {
		this.context = context;
		this.cache = new HashMap<String, SoftReference<Drawable>>();
	}

	public static Map getCache(HomeImageLoader inst) {
		return inst.cache;
	}

	public Drawable loadDrawableAsync(final String url,
			final ImageLoadedListener listener) {
		final HomeLoadCallback callLoadObj = new HomeLoadCallback(this,
				listener, url);
		final HomeLoadThread threadLoadObj = new HomeLoadThread(this, url,
				callLoadObj);
		threadLoadObj.start();
		return null;
	}

	public Drawable loadDrawable(String url) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = getCacheFile(url);

			// A file of 100 bytes or less counts as absent, so a short partial file is fetched
			// again and overwritten. An OutOfMemoryError while decoding is swallowed and null is
			// returned.
			if (file != null && file.exists() && file.length() > 100) {
				Drawable result=null;
				try{
					 Bitmap bitmap =BitmapFactory.decodeFile(file.getAbsolutePath());
					 result = new BitmapDrawable(bitmap);
					} catch (OutOfMemoryError e) {
					}   
					return result;
				
			} else if (AppUtils.isNetworkAvailable(context)) {
				Bitmap bitmap = ImageUtil.loadStoreBitmap(url);
				Drawable d2 = new BitmapDrawable(bitmap);
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// The bitmap is re-encoded as PNG, which ignores the quality value. Any
					// failure while saving is swallowed, and the downloaded drawable is still
					// returned.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
					saveToFile(url, baos.toByteArray());
				} catch (Exception e) {

				}
				return d2;
			} else {
				Bitmap bitmap = BitmapFactory.decodeResource(context
						.getResources(), R.drawable.load_wait);
				Drawable d3 = new BitmapDrawable(bitmap);
				return d3;
			}
		} else {

			// Without mounted storage no download is tried, and only the placeholder comes back.
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.load_wait);
			Drawable d = new BitmapDrawable(bitmap);
			return d;
		}

	}

	public void saveToFile(String url, byte[] data) {

		File file = getCacheFile(url);
		try {

			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			try {
				bos.write(data, 0, data.length);
			} finally {
				bos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}

	public File getCacheFile(String url) {
		try {

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File SDCardRoot = Environment.getExternalStorageDirectory();

				String fileName = getFileName(url);

				// This directory is shared with Home_Good_Loader and wego_loader, so equal last
				// segments from any of them name the same file.
				File dir = new File(SDCardRoot.getCanonicalPath()
						+ "/welvanix/storecache");
				if (!dir.exists()) {
					dir.mkdirs();
				}

				File file = new File(dir, fileName);
				return file;

			} else
				return null;

		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 图片加载完成的回调接口

	public interface ImageLoadedListener {
		/**
		 * Receives the finished drawable together with the URL it was loaded for.
		 */
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

}

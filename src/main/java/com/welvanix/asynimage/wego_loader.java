/*
 * Loads drawables through a disk cache in welvanix/storecache, shared with HomeImageLoader and
 * Home_Good_Loader. loadDrawableAsync starts a WegoLoadThread with a WegoLoadCallback and returns
 * null. loadDrawable is the blocking path: it reads the cached file, or builds a scaled bitmap
 * from ImageUtil.buildUrl(url) and saves it. The soft-reference map is only handed out by
 * getCache.
 */
package com.welvanix.asynimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import unnamed.ImageLoadListener2;
import unnamed.ImageUtil;
import unnamed.WegoLoadCallback;
import unnamed.WegoLoadThread;

public class wego_loader {

	private Map<String, SoftReference<Drawable>> drawableCache = new HashMap<String, SoftReference<Drawable>>();
	private Context context = null;

	public wego_loader(Context ctx) {
		this.context = ctx;
	}

	public static Map getCache(wego_loader wl) {
		return wl.drawableCache;
	}

	public Drawable loadDrawableAsync(final String url,
			final ImageLoadListener2 listener) {
		final WegoLoadCallback wegoLoadCallbackObj = new WegoLoadCallback(this,
				listener, url);
		final WegoLoadThread wegoLoadThreadObj = new WegoLoadThread(this, url,
				wegoLoadCallbackObj);
		wegoLoadThreadObj.start();
		return null;
	}

	public Drawable loadDrawable(String url) {
		Drawable d = null;

		// Unlike HomeImageLoader, storage that is not mounted yields null here rather than a
		// placeholder.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = getCacheFile(url);

			// Files of at most 100 bytes count as missing, and an OutOfMemoryError during decode
			// leaves d null.
			if (file != null && file.exists() && file.length() > 100) {
				try{
					 Bitmap bitmap =BitmapFactory.decodeFile(file.getPath());
					 d = new BitmapDrawable(bitmap);
					} catch (OutOfMemoryError e) {
					}   
			
			}
			 else {
					// No network check comes before the download. The result is re-encoded as PNG
					// and saved, and any exception there is swallowed after d has been set.
					Bitmap bitmap=ImageUtil.scaleBitmap(ImageUtil.buildUrl(url),10);
					d = new BitmapDrawable(bitmap);
					try {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
						saveToFile(url, baos.toByteArray());
					} catch (Exception e) {

					}
				}
		}
		return d;
	}

	public void saveToFile(String url, byte[] data) {

		File file = getCacheFile(url);
		BufferedOutputStream bos = null;
		try {

			bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bos.write(data, 0, data.length);
			bos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// If write throws, bos is still set and this block closes it.
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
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
				File dir = new File(SDCardRoot.getCanonicalPath()
						+ "/welvanix/storecache");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The file name is the URL's last path segment, so "x/y/p.png" gives p.png.
				return new File(dir, fileName);
			}else
				return null;

		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}

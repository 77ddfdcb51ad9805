/*
 * Loads logo drawables. Each of the two loadDrawableAsync overloads starts a thread per call and
 * returns null. One pairs LogoLoadCallback with LogoLoadThread for an ImageLoadListener2; the
 * other pairs LogoImageCallback with LogoImageThread for a HomeImageLoader.ImageLoadedListener.
 * loadDrawable is the blocking fetch, and saveToFile with getCacheFile writes under
 * welvanix/imagecache.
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
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.ImageLoadListener2;
import unnamed.ImageUtil;
import unnamed.LogoImageCallback;
import unnamed.LogoImageThread;
import unnamed.LogoLoadCallback;
import unnamed.LogoLoadThread;

public class LogoLoader {

	private Map<String, SoftReference<Drawable>> cache;// 注意是软引用
	private Context context = null;

	public LogoLoader(Context context) {
		this.context = context;
		this.cache = new HashMap<String, SoftReference<Drawable>>();
	}

	public static Map getCache(LogoLoader inst) {
		return inst.cache;
	}

	public Drawable loadDrawableAsync(final String url,
			final ImageLoadListener2 listener) {
		final LogoLoadCallback callLoadObj = new LogoLoadCallback(this,
				listener, url);
		final LogoLoadThread threadLoadObj = new LogoLoadThread(this, url,
				callLoadObj);
		threadLoadObj.start();
		return null;
	}
	
	/**
	 * The compiler picks this overload or the one above from the static type of the listener
	 * argument.
	 */
	public Drawable loadDrawableAsync(final String url,
			final HomeImageLoader.ImageLoadedListener listener) {
		final LogoImageCallback callloadObj = new LogoImageCallback(this,
				listener, url);
		final LogoImageThread threadloadObj = new LogoImageThread(this, url,
				callloadObj);
		threadloadObj.start();
		return null;
	}

	public Drawable loadDrawable(String url) {
		Drawable d2;
		// No disk cache is consulted. With a network the logo is fetched through
		// ImageUtil.loadLogoBitmap; otherwise the load_wait placeholder is decoded.
		if (AppUtils.isNetworkAvailable(context)) {
			Bitmap bitmap = ImageUtil.loadLogoBitmap(url);
			d2 = new BitmapDrawable(bitmap);
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(context
					.getResources(), R.drawable.load_wait);
			d2 = new BitmapDrawable(bitmap);
		}

		return d2;
	}

	public void saveToFile(String url, byte[] data) {

		File file = getCacheFile(url);
		try {

			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			try {
				bos.write(data, 0, data.length);
			} finally {
				// Closing in finally releases the file even if write throws; exceptions are
				// printed and not rethrown.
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

				// The path matches BannerLoader.IMAGE_CACHE_PATH, so both classes address the same
				// directory. Null is returned when storage is not mounted or the canonical path
				// cannot be read.
				File dir = new File(SDCardRoot.getCanonicalPath()
						+ "/welvanix/imagecache");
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

}

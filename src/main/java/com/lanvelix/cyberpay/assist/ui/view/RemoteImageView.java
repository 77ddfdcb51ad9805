/*
 * An ImageView whose picture is chosen by URL or by name. setImageUrl maps the URL to a local
 * path, moves the directory part into imageDir and looks up the file name as a drawable resource;
 * the view is hidden when no drawable matches. fetchImage starts a Downloader download with an
 * ImageDownloadCallback, and if starting it throws, it posts MSG_LOAD_FAILED with the URL.
 * loadCachedBitmap shows a bitmap decoded from a cached file.
 */
package com.lanvelix.cyberpay.assist.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.CommonUtils;
import unnamed.ImageFileUtils;
import unnamed.ImageDownloadCallback;
import unnamed.ImageLoadHandler;
import unnamed.ServerConfig;
import unnamed.ResourceIds;
import unnamed.ResourceHelper;
import unnamed.Downloader;
import unnamed.Logger;

/**
 * 可从网络获取图片的ImageView
 * 
 * 
 */
public class RemoteImageView extends ImageView {

	private final int MSG_LOAD_SUCCESS = 9527;

	private final int MSG_LOAD_FAILED = 9528;

	private String imageDir = ServerConfig.IMAGE_DIR;

	private Context context;

	/**
	 * Bound to the main looper, so load results are handled on the UI thread whatever thread posts
	 * them.
	 */
	private ImageLoadHandler handler = new ImageLoadHandler(this,
			Looper.getMainLooper());



	public RemoteImageView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {

	}

	/**
	 * 下载网络图片并显示
	 * 
	 * @param dir
	 * @param url
	 * @return
	 */
	private boolean fetchImage(String dir, final String url) {
		String fileName = ImageFileUtils.getFileName(url);
		try {
			Downloader.download(dir,
					fileName, 1024,
					new ImageDownloadCallback(this, url));
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("获取图片异常," + dir + "\n" + e);
			Message msg = handler.obtainMessage();
			msg.what = MSG_LOAD_FAILED;
			msg.obj = url;
			handler.sendMessage(msg);
		}

		// Returns false whether or not the download started. The outcome arrives through the
		// callback or the failure message.
		return false;
	}

	/**
	 * 设置局部缓存路径
	 * 
	 * @param dir
	 */
	public void setImageDir(String dir) {
		imageDir = dir;
	}

	/**
	 * 设置图片地址,解析出目录和文件名后按名称设置图片
	 * 
	 * @param url
	 */
	public void setImageUrl(String url) {
		// An empty URL shows the default image and keeps the view visible, whereas setImageByName
		// hides the view when the name is empty.
		if (CommonUtils.isEmpty(url)) {
			setImageResource(ResourceIds.drawable.default_image);
			setVisibility(VISIBLE);
			return;
		}
		String name = ImageFileUtils.getLocalPath(url);
		// For a local path "a/b/c.png", imageDir becomes "a/b" and the name becomes "c.png". A
		// path with no slash is used whole as the name, and imageDir keeps its old value.
		if (name.lastIndexOf("/") != -1) {
			String fileDir = name.substring(name.lastIndexOf("/") + 1);
			imageDir = name.substring(0, name.lastIndexOf("/"));
			name = fileDir;
		}
		setImageByName(name);
	}

	/**
	 * 设置图片名称,从本地资源中查找,如果没有则隐藏
	 * 
	 * @param name
	 */
	public void setImageByName(String name) {
		if (CommonUtils.isEmpty(name)) {
			setVisibility(GONE);
		} else {
			int resId = ResourceHelper.getDrawableId(context, name);
			// An id of zero means no drawable was found, so the view is hidden.
			if (resId != 0) {
				setImageResource(resId);
				setVisibility(VISIBLE);
			} else {
				setVisibility(GONE);
			}
		}
	}

	/**
	 * 将本地缓存中的图片加载
	 * 
	 * @param path
	 * @return
	 */
	public boolean loadCachedBitmap(String path) {
		Bitmap bmp = ImageFileUtils.loadBitmap(path);
		// A null decode returns false and leaves the current image in place.
		if (bmp != null) {
			setImageBitmap(bmp);
			return true;
		}
		return false;
	}
}

package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Files on the sd card: photos under welvanix/, downloaded images under welvanix/imagecache/
 * (where LoadActivity looks for the cached splash image).
 */
public class FileUtil {

	public static final String IMAGE_CACHE_DIR = "/mnt/sdcard/welvanix/imagecache/";

	/** The cache file name for an image url. */
	public static String urlToFileName(String url) {
		return AppUtils.md5(url == null ? "" : url);
	}

	/** The image cache file for a url or name; the folder is made when missing. */
	public static File getCacheFile(String url) {
		File dir = new File(IMAGE_CACHE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, urlToFileName(url));
	}

	/** A file of that name in the app's sd card folder, made on demand. */
	public static File getFile(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "welvanix");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name);
	}

	/** Creates the file at path, with its parent folders. */
	public static File createFile(String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
}

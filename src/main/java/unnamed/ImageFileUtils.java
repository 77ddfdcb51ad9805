package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/** The image cache: where an image url is kept on disk, and loading it back. */
public class ImageFileUtils {

	/** The file name of a url, e.g. "http://h/img/icbc.png?v=2" gives "icbc.png". */
	public static String getFileName(String url) {
		String s = url == null ? "" : url;
		int q = s.indexOf('?');
		if (q >= 0) {
			s = s.substring(0, q);
		}
		int hash = s.indexOf('#');
		if (hash >= 0) {
			s = s.substring(0, hash);
		}
		return s.substring(s.lastIndexOf('/') + 1);
	}

	/** The cache file of a url: ServerConfig.IMAGE_DIR + "/" + its file name. */
	public static String getLocalPath(String url) {
		String dir = ServerConfig.IMAGE_DIR;
		if (dir == null || dir.length() == 0) {
			return getFileName(url);
		}
		return (dir.endsWith("/") ? dir : dir + "/") + getFileName(url);
	}

	/** The bitmap in the file at path, or null when there is none. */
	public static Bitmap loadBitmap(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}

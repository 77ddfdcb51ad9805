/*
 * Fetches images over HTTP and decodes them into bitmaps, and turns relative image paths into
 * absolute urls. download reads the whole response body into memory, and scaleBitmap decodes those
 * bytes with a sample size. The logo and store loaders both call scaleBitmap with 1. Any failure
 * along that path comes back as null rather than as an exception.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads images as bitmaps; null when the image cannot be had.
 */
public class ImageUtil {

	/**
	 * Returns the full body, or null on a status other than 200 or on any exception; the finally
	 * block disconnects in every case.
	 */
	public static byte[] download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Loops until read returns -1 at end of stream, appending each chunk it read.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Decodes the image at url, sampled down by sampleSize. */
	public static Bitmap scaleBitmap(String url, int sampleSize) {
		byte[] data = download(url);
		if (data == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Values below 1, such as 0 or negatives, become 1, which decodes at full size; 4 decodes
		// at a quarter of the width and height.
		options.inSampleSize = Math.max(1, sampleSize);
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public static Bitmap loadLogoBitmap(String url) {
		return scaleBitmap(url, 1);
	}

	public static Bitmap loadStoreBitmap(String url) {
		return scaleBitmap(url, 1);
	}

	/** A relative image path becomes a url on the image host. */
	public static String buildUrl(String path) {
		if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		// Both "img/a.png" and "/img/a.png" give imageCdnUrl + "img/a.png", so one slash joins
		// them when imageCdnUrl ends in one; absolute http and https urls and null pass through
		// unchanged.
		return AppUtils.imageCdnUrl + (path.startsWith("/") ? path.substring(1) : path);
	}
}

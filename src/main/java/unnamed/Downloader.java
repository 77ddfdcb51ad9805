package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a file over HTTP into a directory on a background thread. */
public class Downloader {

	/** What a download needs from its caller: the url, and where to report. */
	public interface Callback {
		String getUrl();

		void onComplete(String path);

		void onFailed(Exception e);
	}

	/** Starts the download of cb.getUrl() into dir/fileName; throws at once when dir can't be made. */
	public static void download(String dir, final String fileName, final int bufferSize, final Callback cb) throws IOException {
		final File folder = new File(dir);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("无法创建目录 " + dir);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				File target = new File(folder, fileName);
				File tmp = new File(folder, fileName + ".tmp");
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(cb.getUrl()).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(tmp);
					try {
						byte[] buf = new byte[bufferSize];
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
					} finally {
						out.close();
						in.close();
					}
					if (!tmp.renameTo(target)) {
						throw new IOException("无法保存 " + target);
					}
					cb.onComplete(target.getAbsolutePath());
				} catch (Exception e) {
					tmp.delete();
					cb.onFailed(e);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
}

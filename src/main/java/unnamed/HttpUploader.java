/*
 * Each upload call runs one request and reports exactly one outcome. onStart runs before the
 * worker thread starts, the worker sends the multipart post, and then either success or failure is
 * posted back to the main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.http.Header;

/**
 * Posts a multipart form through commons-httpclient on a worker thread and reports to the handler
 * on the main thread: 2xx is success, anything else or an I/O error is failure.
 */
public class HttpUploader {

	public void upload(final String url, final UploadParams params, final HttpResponseHandler handler) {
		final Handler main = new Handler(Looper.getMainLooper());
		// Called synchronously on the caller's thread, which is not necessarily the main thread,
		// and always with 0.
		handler.onStart(0);
		new Thread() {
			@Override
			public void run() {
				int status = 0;
				byte[] body = new byte[0];
				Throwable error = null;
				long size = 0;
				PostMethod post = new PostMethod(url);
				try {
					MultipartRequestEntity entity = new MultipartRequestEntity(params.getParts(), post.getParams());
					post.setRequestEntity(entity);
					size = entity.getContentLength();
					status = new HttpClient().executeMethod(post);
					byte[] data = post.getResponseBody();
					if (data != null) {
						body = data;
					}
				} catch (Exception e) {
					error = e;
				} finally {
					// Runs whether the request succeeded or threw, so the connection is released
					// even after an exception.
					post.releaseConnection();
				}
				final int code = status;
				final byte[] reply = body;
				final Throwable failure = error;
				final int sent = (int) size;
				main.post(new Runnable() {
					public void run() {
						// A thrown error wins over the status: a status of 200 followed by a
						// failure while reading the body still reports failure with code 200.
						if (failure == null && code >= 200 && code < 300) {
							// Progress is reported once, as complete, just before success;
							// failures get no progress call.
							handler.onProgress(sent, sent);
							handler.onSuccess(code, new Header[0], reply);
						} else {
							// When the request threw before a status came back, code is 0 and
							// reply is an empty array rather than null.
							handler.onFailure(code, new Header[0], reply, failure);
						}
					}
				});
			}
		}.start();
	}
}

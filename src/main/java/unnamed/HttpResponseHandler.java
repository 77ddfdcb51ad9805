package unnamed;

import org.apache.http.Header;

/**
 * Receives the outcome of an HttpUploader request on the main thread.
 */
public class HttpResponseHandler {

	public void onStart(int status) {
	}

	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	}

	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	}

	public void onProgress(int bytesWritten, int totalSize) {
	}

	public void onRetry(int retryNo) {
	}
}

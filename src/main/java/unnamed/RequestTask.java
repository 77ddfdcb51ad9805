package unnamed;

import android.content.Context;

/**
 * GET with the access token, like GetRequest; the reply goes to the callback on the main thread.
 */
public class RequestTask extends GetRequest {

	public RequestTask(Context context, String url, ResultCallback callback) {
		super(context, url, callback);
	}
}

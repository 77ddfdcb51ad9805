/*
 * Runs on the thread that built the PostRequester and hands the reply text, "" on failure or
 * status mismatch, to its callback.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class PostResponseHandler extends Handler {
	final PostRequester.PostThread owner;

	PostResponseHandler(PostRequester.PostThread postThread) {
		this.owner = postThread;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String result = msg.obj.toString();
		owner.requester.callback.callback(result);
	}
}

/*
 * Runs on the thread that built the requester and passes the message text, "" after a failed
 * fetch, to the requester's callback.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class GetResponseHandler extends Handler {
	final GetRequester.GetThread owner;

	GetResponseHandler(GetRequester.GetThread getThread) {
		this.owner = getThread;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String result = msg.obj.toString();
		owner.requester.callback.callback(result);
	}
}

package unnamed;

import com.welvanix.mine.MyMessage;

import org.json.JSONException;

public class MessageCallback implements ResponseCallback {

	final MyMessage message;
	
	public MessageCallback(MyMessage message) {
		this.message = message;
	}

	@Override
	public void callback(String string) {
		try {
			message.handleMessages(string);
			// The loading dialog closes only after handleMessages returns without a JSONException.
			AppUtils.dismissLoadingDialog();
		} catch (JSONException e) {
			AppUtils.reportException(MyMessage.instance, e);
		}
	}

}

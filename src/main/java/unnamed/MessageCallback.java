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
		} catch (JSONException e) {
			AppUtils.reportException(MyMessage.instance, e);
		} finally {
			// The dialog is dismissed once parsing finishes, whether or not it succeeded.
			AppUtils.dismissLoadingDialog();
		}
	}

}

/*
 * Handles the reply to a sent message. When done is true, it clears the input, swaps the message
 * list for an empty one and reloads; otherwise it toasts the server msg.
 */
package unnamed;

import com.welvanix.mine.MyMessage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageCallback implements ResponseCallback {

	final MyMessage message;
	
	public SendMessageCallback(MyMessage message) {
		this.message = message;
	}

	@Override
	public void callback(String string) {
		try {
			// The loading dialog closes before parsing, so it is gone on every outcome.
			AppUtils.dismissLoadingDialog();
			JSONObject json = new JSONObject(string);
			boolean done = json.getBoolean("done");
			if (done) {
				MyMessage.getInputEdit(message).setText("");
				MyMessage.setMessages(message, new ArrayList());
				message.loadMessages();
			} else {
				AppUtils.showToast(message, json.getString("msg"));
			}
		} catch (JSONException e) {
			// A parse error shows a fixed failure toast and is also reported.
			AppUtils.showToast(MyMessage.instance, "发送失败，请稍后再试！");
			AppUtils.reportException(message, e);
		}
	}

}

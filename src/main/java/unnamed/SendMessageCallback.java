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
			AppUtil.dismissLoadingDialog();
			JSONObject json = new JSONObject(string);
			boolean done = json.getBoolean("done");
			if (done) {
				// After a successful send the input is cleared and the list replaced with an empty
				// one, so the reload starts fresh.
				MyMessage.getInputEdit(message).setText("");
				MyMessage.setMessages(message, new ArrayList());
				message.loadMessages();
			} else {
				AppUtil.showToast(message, json.getString("msg"));
			}
		} catch (JSONException e) {
			AppUtil.showToast(MyMessage.instance, "发送失败，请稍后再试！");
			AppUtil.reportException(message, e);
		}
	}

}

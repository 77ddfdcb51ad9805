package unnamed;

import com.welvanix.mine.MsgUser;

import org.json.JSONException;

/**
 * Hands the inbox reply to MsgUser, then closes the loading dialog.
 */
public class MessagesLoadCallback implements ResponseCallback {

	final MsgUser user;

	public MessagesLoadCallback(MsgUser user) {
		this.user = user;
	}

	@Override
	public void callback(String result) {
		try {
			user.parseMessages(result);
		} catch (JSONException e) {
			AppUtils.reportException(user, e);
		}
		AppUtils.dismissLoadingDialog();
	}
}

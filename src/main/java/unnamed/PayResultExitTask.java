package unnamed;

import org.json.JSONObject;

import com.lanvelix.cyberpay.assist.ui.PayResultActivity;

/** After the result is handed to the host: ends the SDK's session with the server. */
public class PayResultExitTask implements Runnable {

	final PayResultActivity activity;

	public PayResultExitTask(PayResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			JSONObject req = new JSONObject();
			req.put("CSTNO", AppState.userInfo.getCustomerNo());
			if (LoginResponse.fromJson(ServerConfig.post("logout", req)).isSuccess()) {
				AppState.setUser(new PayUserInfo());
			}
		} catch (Exception e) {
			Logger.debug("PayResultExitTask", "logout failed: " + e);
		}
	}
}

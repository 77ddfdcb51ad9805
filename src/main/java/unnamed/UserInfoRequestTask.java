package unnamed;

import com.lanvelix.cyberpay.assist.ui.ReplenishPhoneNumber;

import org.json.JSONObject;

/**
 * Reads the logged-in user again (transaction "userInfo"), then goes on to the payment; 201 with
 * the error when it cannot.
 */
public class UserInfoRequestTask extends AccountRequestTask {
	private final ReplenishPhoneNumber screen;

	public UserInfoRequestTask(ReplenishPhoneNumber activity) {
		super(activity, "userInfo", cstNo(), 102, 201, 201);
		this.screen = activity;
	}

	private static JSONObject cstNo() {
		JSONObject req = new JSONObject();
		try {
			req.put("CSTNO", AppState.userInfo.getCustomerNo());
		} catch (Exception e) {
			Logger.debug("userInfo", "" + e);
		}
		return req;
	}

	@Override
	protected void onSuccess(LoginResponse resp) {
		PayUserInfo user = AppState.userInfo;
		user.update(resp.getData());
		AppState.setUser(user);
		screen.handler.post(new Runnable() {
			public void run() {
				CommonUtils.navigateToMain(screen);
			}
		});
	}
}

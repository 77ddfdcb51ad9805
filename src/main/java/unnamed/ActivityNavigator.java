package unnamed;

import android.os.Handler;

import org.json.JSONObject;

/** Logout with the server: posts 5673 when logged out, 5674 (with a LoginResponse) when not. */
public class ActivityNavigator {

	public static final int LOGOUT_OK = 5673;
	public static final int LOGOUT_FAILED = 5674;

	/** Logs out in the background; with showProgress the screen first gets 900 (waiting dialog). */
	public static void requestLogout(final Handler handler, boolean showProgress) {
		if (showProgress) {
			handler.sendEmptyMessage(900);
		}
		TaskExecutor.execute(new Runnable() {
			public void run() {
				LoginResponse resp;
				try {
					JSONObject req = new JSONObject();
					req.put("CSTNO", AppState.userInfo.getCustomerNo());
					resp = LoginResponse.fromJson(ServerConfig.post("logout", req));
				} catch (Exception e) {
					resp = LoginResponse.networkError();
				}
				if (resp.isSuccess()) {
					AppState.setUser(new PayUserInfo());
				}
				LoadingDialog.dismiss();
				handler.sendMessage(handler.obtainMessage(resp.isSuccess() ? LOGOUT_OK : LOGOUT_FAILED, resp));
			}
		});
	}

	/** Same as requestLogout. */
	public static void backToLogin(Handler handler, boolean showProgress) {
		requestLogout(handler, showProgress);
	}
}

/*
 * Sends the agreement parameters to the server on a background thread. It then posts the parsed
 * reply to the webview screen's handler as 100 on success or 101 otherwise.
 */
package unnamed;

import com.lanvelix.cyberpay.assist.ui.CBWebviewActivity;

import org.json.JSONObject;

/** Signs the agreement ({CSTNO, SIGNSTATE, CHANNEL}, "signAgreement"); posts 100 or 101. */
public class AgreementTask implements Runnable {

	public static final String TRANS = "signAgreement";

	private CBWebviewActivity activity;
	private JSONObject params;

	public AgreementTask(CBWebviewActivity activity, JSONObject params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void run() {
		LoginResponse resp;
		try {
			resp = LoginResponse.fromJson(ServerConfig.post(TRANS, params));
		} catch (Exception e) {
			Logger.debug("AgreementTask", e.toString());
			// Any exception, including a failed parse, is turned into the network-error response,
			// so the handler still gets 101.
			resp = LoginResponse.networkError();
		}
		if (resp.isSuccess()) {
			// The user data is updated before 100 is posted, so the handler already sees the new
			// agreement state.
			AppState.userInfo.update(resp.getData());
			activity.handler.obtainMessage(100, resp).sendToTarget();
		} else {
			activity.handler.obtainMessage(101, resp).sendToTarget();
		}
	}
}

package unnamed;

import android.os.Handler;

import com.lanvelix.cyberpay.assist.ui.view.CheckVercodeView;

import org.json.JSONObject;

/**
 * Requests an SMS code for the view's mobile and biz type ("sendVercode"); posts 900 (loading),
 * then 100 with the VAID in a VercodeResponse, or 101 with the error.
 */
public class RequestVercodeTask implements Runnable {

	public static final String TRANS = "sendVercode";

	private Handler handler;
	private JSONObject params;

	/** Built on the UI thread: the view's values are read here. */
	public RequestVercodeTask(CheckVercodeView view) {
		handler = CheckVercodeView.getHandler(view);
		params = new JSONObject(view.getParamMap());
		try {
			params.put("MOBILE", view.getMobile());
		} catch (Exception e) {
			// a String key and value always fit
		}
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(900);
		LoginResponse error;
		try {
			JSONObject reply = ServerConfig.post(TRANS, params);
			LoginResponse resp = LoginResponse.fromJson(reply);
			if (resp.isSuccess()) {
				VercodeResponse vr = new VercodeResponse();
				vr.result = CommonUtils.getJsonString(reply, "VAID");
				handler.obtainMessage(100, vr).sendToTarget();
				return;
			}
			error = resp;
		} catch (Exception e) {
			Logger.debug("RequestVercodeTask", e.toString());
			error = LoginResponse.networkError();
		}
		handler.obtainMessage(101, error).sendToTarget();
	}
}

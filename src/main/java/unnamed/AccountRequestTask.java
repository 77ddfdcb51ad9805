package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanvelix.cyberpay.assist.ui.BaseActivity;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of the login and account tasks: sends the screen's request and posts the reply to the
 * screen's handler under its success, failure or network-error code (a LoginResponse in msg.obj).
 */
public abstract class AccountRequestTask implements Runnable {
	/** Transaction that signs the user agreement (SIGNSTATE "0"). */
	public static final String SIGN_TRANS = "signAgreement";
	protected final BaseActivity activity;
	private final String trans;
	protected final JSONObject params;
	private final int okCode;
	private final int failCode;
	private final int netCode;

	protected AccountRequestTask(BaseActivity activity, String trans, JSONObject params, int okCode, int failCode, int netCode) {
		this.activity = activity;
		this.trans = trans;
		this.params = params == null ? new JSONObject() : params;
		this.okCode = okCode;
		this.failCode = failCode;
		this.netCode = netCode;
	}

	@Override
	public void run() {
		LoginResponse resp;
		try {
			resp = LoginResponse.fromJson(ServerConfig.post(trans, params));
		} catch (Exception e) {
			Logger.debug(trans, "request failed: " + e);
			activity.sendMessage(netCode, LoginResponse.networkError());
			return;
		}
		if (resp.isSuccess()) {
			onSuccess(resp);
			activity.sendMessage(okCode, resp);
		} else {
			activity.sendMessage(failCode, resp);
		}
	}

	/** Runs on the task's thread before the success code is posted. */
	protected void onSuccess(LoginResponse resp) {
	}

	/** Fetches a captcha image of the size in params (h, w; "0" = the server's size). */
	public static Bitmap fetchCaptcha(Map params) throws Exception {
		StringBuilder path = new StringBuilder("captcha");
		char sep = '?';
		if (params != null) {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				path.append(sep).append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
				sep = '&';
			}
		}
		byte[] png = ServerConfig.get(path.toString());
		Bitmap bmp = BitmapFactory.decodeByteArray(png, 0, png.length);
		if (bmp == null) {
			throw new java.io.IOException("not an image");
		}
		return bmp;
	}

	/** Logs out (transaction "logout") after a cancelled check: posts 200, or 201 with the error. */
	public static void logout(BaseActivity activity) {
		LoadingDialog.show(activity);
		JSONObject req = new JSONObject();
		try {
			req.put("CSTNO", AppState.userInfo.getCustomerNo());
		} catch (Exception e) {
			Logger.debug("logout", "" + e);
		}
		TaskExecutor.execute(new AccountRequestTask(activity, "logout", req, 200, 201, 201) {
			@Override
			protected void onSuccess(LoginResponse resp) {
				AppState.setUser(new PayUserInfo());
			}
		});
	}

	/** Copies one reply field into the logged-in user, when the reply has it. */
	protected static void updateUserField(LoginResponse resp, String key) {
		if (resp.getData().has(key)) {
			try {
				AppState.userInfo.update(new JSONObject().put(key, resp.getData().optString(key)));
			} catch (Exception e) {
				Logger.debug(key, "" + e);
			}
		}
	}
}

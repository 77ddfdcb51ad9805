package unnamed;

import android.widget.EditText;

import com.lanvelix.cyberpay.assist.ui.CheckingPhoneNumberActivity;

import org.json.JSONObject;

/**
 * Asks for an SMS code (biz type 0003) to the number in the phone field (transaction
 * "sendVercode") and keeps its VAID. Posts 302 (only closes the waiting dialog) or 301 with the error.
 */
public class VerifyCodeTask extends AccountRequestTask {
	private final CheckingPhoneNumberActivity screen;

	public VerifyCodeTask(CheckingPhoneNumberActivity activity) {
		super(activity, "sendVercode", request(activity), 302, 301, 301);
		this.screen = activity;
	}

	/** Built on the UI thread, where the field is read. */
	private static JSONObject request(CheckingPhoneNumberActivity activity) {
		JSONObject req = new JSONObject();
		EditText phone = (EditText) activity.findViewById(ResourceIds.id.phone_input);
		try {
			req.put("MOBILE", phone == null ? "" : phone.getText().toString().trim());
			req.put(CommonUtils.BIZ_TYPE, "0003");
		} catch (Exception e) {
			Logger.debug("VerifyCodeTask", "" + e);
		}
		return req;
	}

	@Override
	protected void onSuccess(LoginResponse resp) {
		CheckingPhoneNumberActivity.setVerifyId(screen, resp.getData().optString("VAID"));
	}
}

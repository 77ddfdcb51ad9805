package unnamed;

import com.lanvelix.cyberpay.assist.ui.CheckingPhoneNumberActivity;

import org.json.JSONObject;

/**
 * Binds the checked mobile number (transaction "bindMobile"). Posts 300 or 301.
 */
public class BindMobileTask extends AccountRequestTask {

	public BindMobileTask(CheckingPhoneNumberActivity activity, JSONObject params) {
		super(activity, "bindMobile", params, 300, 301, 301);
	}
}

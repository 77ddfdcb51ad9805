package unnamed;

import com.lanvelix.cyberpay.assist.ui.ResetPasswrodActivity;

import org.json.JSONObject;

/**
 * Sets the new password (transaction "resetPassword"). Posts 100 or 101.
 */
public class ResetPasswordRequestTask extends AccountRequestTask {

	public ResetPasswordRequestTask(ResetPasswrodActivity activity, JSONObject params) {
		super(activity, "resetPassword", params, 100, 101, 101);
	}
}

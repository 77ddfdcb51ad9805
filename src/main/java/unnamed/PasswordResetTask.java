package unnamed;

import com.lanvelix.cyberpay.assist.ui.FindPasswordActivity;

import org.json.JSONObject;

/**
 * Looks up the account whose password is to be reset (transaction "findPassword"): its mobile and
 * last card go into the screen. Posts 102, 103 (refused) or 201 (no connection).
 */
public class PasswordResetTask extends AccountRequestTask {
	private final FindPasswordActivity screen;

	public PasswordResetTask(FindPasswordActivity activity, JSONObject params) {
		super(activity, "findPassword", params, 102, 103, 201);
		this.screen = activity;
	}

	@Override
	protected void onSuccess(LoginResponse resp) {
		FindPasswordActivity.setMobileNo(screen, resp.getData().optString("MOBILENO"));
		FindPasswordActivity.setAccNo(screen, resp.getData().optString("ACCNO"));
		FindPasswordActivity.setBankName(screen, resp.getData().optString("BANKNAME"));
	}
}

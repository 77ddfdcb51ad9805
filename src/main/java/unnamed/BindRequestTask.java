package unnamed;

import com.lanvelix.cyberpay.assist.ui.ReplenishPhoneNumber;

import org.json.JSONObject;

/**
 * Binds the mobile number (transaction "bindMobile"). Posts 100 or 101.
 */
public class BindRequestTask extends AccountRequestTask {

	public BindRequestTask(ReplenishPhoneNumber activity, JSONObject params) {
		super(activity, "bindMobile", params, 100, 101, 101);
	}
}

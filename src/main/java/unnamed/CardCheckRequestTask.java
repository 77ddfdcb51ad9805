package unnamed;

import com.lanvelix.cyberpay.assist.ui.SafeIdentificationActivity;

import org.json.JSONObject;

/**
 * Checks the last card paid with (transaction "checkLastCard"). Posts 100 or 101.
 */
public class CardCheckRequestTask extends AccountRequestTask {

	public CardCheckRequestTask(SafeIdentificationActivity activity, JSONObject params) {
		super(activity, "checkLastCard", params, 100, 101, 101);
	}
}

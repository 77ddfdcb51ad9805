package unnamed;

import com.lanvelix.cyberpay.assist.ui.ReplenishDataActivity;

import org.json.JSONObject;

/**
 * Saves the nickname and email (transaction "replenishInfo"). Posts 100 or 101.
 */
public class ReplenishSubmitTask extends AccountRequestTask {

	public ReplenishSubmitTask(ReplenishDataActivity activity, JSONObject params) {
		super(activity, "replenishInfo", params, 100, 101, 101);
	}
}

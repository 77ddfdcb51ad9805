/*
 * Reads the recharge info reply for RechargeMoneyFragment. On done=true it writes userId and
 * plotName into the fragment, shows room and wallet balance, and re-enables the pay button.
 * Otherwise it fills the header according to error_status.
 */
package unnamed;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class RechargeMoneyCallback implements ResultCallback {

	final RechargeMoneyFragment fragment;

	RechargeMoneyCallback(RechargeMoneyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void callback(String response) {
		try {
			// Logs the whole raw reply at error level.
			Log.e("SetRechargeMoneyFragment", response);
			JSONObject jsonOb = new JSONObject(response);
			boolean success = jsonOb.getBoolean("done");
			if (success) {
				// The only place the pay button becomes clickable again after refresh disabled it,
				// so without a successful reply the button stays off.
				fragment.payButton.setClickable(true);
				// userId and plotName are package-private fields that onClick puts into the
				// ChargePay bundle; until this runs they hold "".
				fragment.userId = jsonOb.getString("user_id");
				fragment.plotName = jsonOb.getString("plot_name");
				String roomName = jsonOb.getString("room_name");
				String wallet = jsonOb.getString("wallet");
				// The value is discarded; the call only makes a missing real_name key throw
				// JSONException.
				jsonOb.getString("real_name");
				fragment.roomNameView.setText("房间号： " + roomName);
				fragment.walletView.setText("余额： " + wallet);
			} else {
				// 1 or 2 shows the real name, 3 also the room, 4 writes a prompt to complete the
				// profile into the wallet line; any other status changes nothing.
				int error_status = jsonOb.getInt("error_status");
				if (error_status == 1 || error_status == 2) {
					String realName = jsonOb.getString("real_name");
					fragment.nameView.setText("您好！ " + realName);
				}
				if (error_status == 3) {
					String realName = jsonOb.getString("real_name");
					String roomName = jsonOb.getString("room_name");
					fragment.nameView.setText("您好！ " + realName);
					fragment.roomNameView.setText("房间号： " + roomName);
				}
				if (error_status == 4) {
					fragment.walletView.setText("请先完善信息！");
				}
			}
		} catch (JSONException e) {
			// Any missing key lands here, and nothing after that key is applied.
			AppUtils.reportException(fragment.getActivity(), e);
		}
	}

}

/*
 * Parses a JSON reply string and writes its values into the SetRechargeMoney screen through that
 * class's static accessors.
 */
package unnamed;

import com.welvanix.propertyfunc.SetRechargeMoney;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills SetRechargeMoney from getMsg: room and balance, user id and plot for the payment; the pay
 * button becomes clickable only on success.
 */
public class RechargeMsgListener implements ResponseCallback {
	final SetRechargeMoney recharge;

	public RechargeMsgListener(SetRechargeMoney recharge) {
		this.recharge = recharge;
	}

	@Override
	public void callback(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// On success the steps run in this order: unlock the pay button, store the user id and
			// plot name, then set the room and balance labels.
			if (json.getBoolean("done")) {
				SetRechargeMoney.getGotoPayButton(recharge).setClickable(true);
				SetRechargeMoney.setUserId(recharge, json.getString("user_id"));
				SetRechargeMoney.setPlotName(recharge, json.getString("plot_name"));
				SetRechargeMoney.getRoomNameText(recharge).setText("房间号： " + json.getString("room_name"));
				SetRechargeMoney.getWalletText(recharge).setText("余额： " + json.getString("wallet"));
			} else {
				// error_status picks what is shown. 1 and 2 greet by real_name, 3 greets and also
				// shows the room, and 4 asks for the profile to be completed; any other value
				// changes nothing.
				int status = json.getInt("error_status");
				if (status == 1 || status == 2 || status == 3) {
					SetRechargeMoney.getPayNameText(recharge).setText("您好！ " + json.getString("real_name"));
				}
				if (status == 3) {
					SetRechargeMoney.getRoomNameText(recharge).setText("房间号： " + json.getString("room_name"));
				}
				if (status == 4) {
					SetRechargeMoney.getWalletText(recharge).setText("请先完善信息！");
				}
			}
		} catch (JSONException e) {
			AppUtils.reportException(recharge, e);
		}
	}
}

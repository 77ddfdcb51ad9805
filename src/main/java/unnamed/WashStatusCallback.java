/*
 * Reads the integer status from the order reply, stores it on the wash screen, and updates the
 * status image and action label to match. Status 100 maps to circle0, both 0 and 1 map to circle1,
 * and 2 through 4 map to circle2 through circle4.
 */
package unnamed;

import com.welvanix.gold.R;
import com.welvanix.propertyfunc.WashActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WashStatusCallback implements ResultCallback{
	final WashActivity activity;
	public WashStatusCallback(WashActivity activity){
		this.activity = activity;
	}
	public void callback(String b) {
		try {
			JSONObject obj = new JSONObject(b);
			int status = obj.getInt("status");
			WashActivity.setOrderStatus(activity, status);
			// Any other value is still stored, but the image and label stay as they were; a
			// missing or non-integer status is only logged.
			if (status == 100) {
				activity.statusImage.setBackgroundResource(R.drawable.circle0);
				activity.actionText.setText("一键下单");
			} else if (status == 0 || status == 1) {
				activity.statusImage.setBackgroundResource(R.drawable.circle1);
				activity.actionText.setText("待收件");
			} else if (status == 2) {
				activity.statusImage.setBackgroundResource(R.drawable.circle2);
				activity.actionText.setText("已收件");
			} else if (status == 3) {
				activity.statusImage.setBackgroundResource(R.drawable.circle3);
				activity.actionText.setText("已清洗");
			} else if (status == 4) {
				activity.statusImage.setBackgroundResource(R.drawable.circle4);
				activity.actionText.setText("正在派送");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

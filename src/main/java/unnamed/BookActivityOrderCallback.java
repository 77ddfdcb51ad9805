/*
 * Handles the server's reply to placing a booking order. It parses the JSON and shows its "msg" as
 * a toast, and opens OrderActivity only when "done" is true. The loading dialog is dismissed after
 * either outcome.
 */
package unnamed;

import com.welvanix.washing.BookActivity;
import com.welvanix.washing.OrderActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class BookActivityOrderCallback implements ResultCallback {

	final BookActivity activity;

	public BookActivityOrderCallback(BookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void callback(String result) {

		try {
			JSONObject obj = new JSONObject(result);
			if (obj.getBoolean("done")) {
				// Toasts and navigation use the static BookActivity.instance, not the stored
				// activity.
				AppUtils.showToast(BookActivity.instance, obj.getString("msg"));
				AppUtils.startActivityWithBundle(BookActivity.instance, null,
						OrderActivity.class);
			} else {
				AppUtils.showToast(BookActivity.instance, obj.getString("msg"));
			}
			AppUtils.dismissLoadingDialog();
		} catch (JSONException e) {
			AppUtils.dismissLoadingDialog();
			AppUtils.showToast(BookActivity.instance, "下单失败，请稍后再试！");
		}

	}

}

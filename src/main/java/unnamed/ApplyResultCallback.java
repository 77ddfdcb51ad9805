/*
 * Handles a JSON server reply for the category screen by showing its msg as a toast, and closes
 * that screen only when done is true.
 */
package unnamed;

import com.welvanix.miao.MiaoCategory;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyResultCallback implements ResultCallback {

	final MiaoCategory category;

	public ApplyResultCallback(MiaoCategory activity) {
		this.category=activity;

	}

	@Override
	public void callback(String result) {
		try {
			
			JSONObject obj=new JSONObject(result);
			
			// A missing or non-boolean done, or a missing msg, throws JSONException, which is
			// reported instead, so the screen stays open.
			if (obj.getBoolean("done"))
			{
				AppUtils.showToast(
						category.activity, obj.getString("msg"));
				category.finish();
			}
			else
			{
				AppUtils.showToast(category.activity, obj.getString("msg"));
			}
		} catch (JSONException e) {
			AppUtils.reportException(category.activity, e);
		}

	}

}

/*
 * Handles the JSON reply of editPlot: shows msg as a toast and, when done is true, closes the
 * department screen and any open city screen.
 */
package unnamed;

import com.welvanix.miao.MiaoCity;
import com.welvanix.miao.MiaoDepartment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of editPlot: msg is shown; on success the plot and city screens close.
 */
public class PlotCallback implements ResultCallback {
	final MiaoDepartment department;

	public PlotCallback(MiaoDepartment department) {
		this.department = department;
	}

	@Override
	public void callback(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			AppUtils.showToast(MiaoDepartment.instance, obj.getString("msg"));
			if (obj.getBoolean("done")) {
				department.finish();
				if (MiaoCity.instance != null) {
					MiaoCity.instance.finish();
				}
			}
		} catch (JSONException e) {
			// Text that is not JSON, or a missing msg or done, is reported instead, and no screen
			// is closed.
			AppUtils.reportException(MiaoDepartment.instance, e);
		}
	}
}

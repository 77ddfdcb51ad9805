/*
 * Routes a MyHouseSecond lookup reply to a picker. parentId 0 shows plots; otherwise level 2 shows
 * buildings and level 3 shows units.
 */
package unnamed;

import android.util.Log;

import com.welvanix.mine.MyHouseSecond;

import org.json.JSONException;

public class SecondResultHandler implements ResponseCallback {

	final MyHouseSecond second;
	
	public SecondResultHandler(MyHouseSecond second) {
		this.second = second;
	}

	@Override
	public void callback(String string) {
		try {
			Log.e("sdfsfd", string);
			// Each branch dismisses the loading dialog itself, so a reply that matches no branch
			// leaves the dialog showing. A non-numeric parentId throws NumberFormatException,
			// which is not caught here.
			if (Integer.parseInt(second.parentId) == 0) {
				AppUtils.dismissLoadingDialog();
				second.showPlotPicker(string);
			} else if (second.level.equals("2")) {
				AppUtils.dismissLoadingDialog();
				second.showBuildPicker(string);
			} else if (second.level.equals("3")) {
				AppUtils.dismissLoadingDialog();
				second.showUnitPicker(string);
			}
		} catch (JSONException e) {

		}
	}

}

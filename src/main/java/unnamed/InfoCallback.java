package unnamed;

import com.welvanix.propertyfunc.PropertyPoolInfo;

import org.json.JSONException;

public class InfoCallback implements ResultCallback {

	final PropertyPoolInfo info;
	public InfoCallback(PropertyPoolInfo info){
		this.info = info;
	}
	
	@Override
	public void callback(String result) {
		try {
			info.parseComments(result);
		} catch (JSONException e) {
			AppUtils.reportException(info, e);
		} finally {
			// The dialog is dismissed once parsing finishes, whether or not it succeeded.
			AppUtils.dismissLoadingDialog();
		}

	}

}

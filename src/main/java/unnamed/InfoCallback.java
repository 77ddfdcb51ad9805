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
			// The dialog is dismissed only after a successful parse. On a JSONException it stays
			// open.
			AppUtils.dismissLoadingDialog();
		} catch (JSONException e) {
			AppUtils.reportException(info, e);
		}

	}

}

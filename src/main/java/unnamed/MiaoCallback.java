/*
 * Dismisses the loading dialog before MyMiao parses the store reply. Parse failures are reported
 * through the static MyMiao.instance.
 */
package unnamed;

import com.welvanix.mine.MyMiao;

import org.json.JSONException;

public class MiaoCallback implements ResponseCallback {

	final MyMiao miao;
	
	public MiaoCallback(MyMiao miao) {
		this.miao = miao;
	}

	@Override
	public void callback(String string) {
		try {
			AppUtils.dismissLoadingDialog();
			miao.handleStoreResponse(string);
		} catch (JSONException e) {
			AppUtils.reportException(MyMiao.instance,e);
		}
	}

}

/*
 * Callback for the goods request: it hides the loading dialog first, on success or failure, and
 * then hands the reply to MiaoManager.parseGoods.
 */
package unnamed;

import com.welvanix.miao.MiaoManager;

import org.json.JSONException;

public class LoadGoodsCallback implements ResultCallback {
	final MiaoManager manager;

	public LoadGoodsCallback(MiaoManager manager) {
		this.manager = manager;
	}

	@Override
	public void callback(String result) {
		AppUtils.dismissLoadingDialog();
		try {
			manager.parseGoods(result);
		} catch (JSONException e) {
			// A malformed reply is reported against the manager's activity.
			AppUtils.reportException(manager.activity, e);
		}
	}
}

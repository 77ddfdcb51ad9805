package unnamed;

import com.welvanix.goods.GoodInfo;

import org.json.JSONException;

/**
 * The loading dialog is closed only after parsing succeeds; on a JSON error it stays open.
 */
public class GoodInfoLoadCallback implements ResultCallback{

	final GoodInfo goodInfo;
	
	public GoodInfoLoadCallback(GoodInfo goodInfo) {
		this.goodInfo = goodInfo;
	}
	
	@Override
	public void callback(String response) {
		try {
			this.goodInfo.parseGoodInfo(response);
			AppUtils.dismissLoadingDialog();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

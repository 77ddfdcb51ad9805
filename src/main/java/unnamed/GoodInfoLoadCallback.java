package unnamed;

import com.welvanix.goods.GoodInfo;

import org.json.JSONException;

/**
 * The loading dialog is closed once parsing finishes, whether or not it succeeded.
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
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			AppUtils.dismissLoadingDialog();
		}
	}

}

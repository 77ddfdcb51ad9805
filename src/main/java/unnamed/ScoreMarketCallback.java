/*
 * Passes the raw reply to ScoreMarket.parseShopResponse, then dismisses the loading dialog once
 * parsing returns.
 */
package unnamed;

import com.welvanix.mine.ScoreMarket;

public class ScoreMarketCallback implements ResponseCallback {

	final ScoreMarket market;
	
	public ScoreMarketCallback(ScoreMarket market) {
		this.market = market;
	}

	@Override
	public void callback(String string) {
		market.parseShopResponse(string);
		AppUtils.dismissLoadingDialog();
	}

}

/*
 * Passes the raw reply to MyMarket.parseRecords, then dismisses the loading dialog once parsing
 * returns.
 */
package unnamed;

import com.welvanix.mine.MyMarket;

public class MarketCallback implements ResponseCallback {

	final MyMarket market;
	
	public MarketCallback(MyMarket market) {
		this.market = market;
	}

	@Override
	public void callback(String string) {
		market.parseRecords(string);
		AppUtils.dismissLoadingDialog();
	}

}

/*
 * Passes a response to WashExchange.parseCoupons and then always dismisses the loading dialog,
 * with no check for other pending requests.
 */
package unnamed;

import com.welvanix.washing.WashExchange;

public class WashExchangeCallback implements ResultCallback {
	final WashExchange exchange;
	
	public WashExchangeCallback(WashExchange exchange) {
		this.exchange = exchange;
	}
	
	@Override
	public void callback(String resultString) {
		exchange.parseCoupons(resultString);
		AppUtils.dismissLoadingDialog();
	}

}

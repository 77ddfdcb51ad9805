/*
 * Opens the payment page for this order inside MessageBrowser, then finishes MoneyPay so that
 * going back does not return to it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.welvanix.browser.MessageBrowser;
import com.welvanix.washing.MoneyPay;

public class MoneyPayBrowserClickListener implements View.OnClickListener {

	final MoneyPay pay;

	public MoneyPayBrowserClickListener(MoneyPay pay) {
		this.pay = pay;
	}

	@Override
	public void onClick(View arg0) {
		// The order id and access token from MoneyPay become query parameters; MessageBrowser
		// reads the page from the "url" extra.
		String url = "https://washing.example/index.php?m=PropertyUmspay&a=pay&order_id=" + MoneyPay.getOrderId(pay) + "&accessToken=" + MoneyPay.getToken(pay);
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.setClass(pay, MessageBrowser.class);
		pay.startActivity(intent);
		pay.finish();
	}

}

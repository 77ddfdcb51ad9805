/*
 * Click listener on the new-card input screen. It opens the agreement page in CBWebviewActivity
 * and passes the page address and title as extras.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.lanvelix.cyberpay.assist.ui.CBWebviewActivity;
import com.lanvelix.cyberpay.assist.ui.PayNewCardsInputActivity;

public class NewAgreementClickListener implements View.OnClickListener {

	final PayNewCardsInputActivity activity;

	public NewAgreementClickListener(PayNewCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Opens the small quick-pay service agreement.
		Intent intent = new Intent(activity, CBWebviewActivity.class);
		// The address is built on ServerConfig.baseUrl, so it follows whichever server the SDK is
		// set to.
		intent.putExtra("url", ServerConfig.baseUrl + "/html/SmallPay.html");
		intent.putExtra("title", "小额快速支付服务协议");
		activity.startActivity(intent);
	}
}

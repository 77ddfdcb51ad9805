/*
 * Help-icon click handler for the expiry field of the common credit card form: it shows a
 * one-button message saying the date reads month/year, so 05/27 is entered as 05 and 27.
 */
package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.PayCommonCreditCardsInputActivity;

public class CreditExpiryHelpClickListener implements View.OnClickListener {

	final PayCommonCreditCardsInputActivity activity;

	public CreditExpiryHelpClickListener(PayCommonCreditCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Explains the field next to the icon.
		DialogUtils.showMessage(PayCommonCreditCardsInputActivity.getContext(activity), "有效期印在信用卡正面，格式为月/年，例如05/27请输入月份05、年份27。");
	}

}

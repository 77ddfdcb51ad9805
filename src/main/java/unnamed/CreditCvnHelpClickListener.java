/*
 * Help-icon click handler for the CVN2 field of the common credit card form: it shows a one-button
 * message placing the three-digit code on the back of the card.
 */
package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.PayCommonCreditCardsInputActivity;

public class CreditCvnHelpClickListener implements View.OnClickListener {

	final PayCommonCreditCardsInputActivity activity;

	public CreditCvnHelpClickListener(PayCommonCreditCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Explains the field next to the icon.
		DialogUtils.showMessage(PayCommonCreditCardsInputActivity.getContext(activity), "CVN2码是印在信用卡背面签名栏上的末三位数字。");
	}

}

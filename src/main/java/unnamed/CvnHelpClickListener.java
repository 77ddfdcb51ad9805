/*
 * Help-icon handler for the CVN2 field of the credit card input page, which is a separate page
 * from the common one. It shows the same three-digit-code message.
 */
package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.PayCreditCardsInputActivity;

public class CvnHelpClickListener implements View.OnClickListener {

	final PayCreditCardsInputActivity activity;

	public CvnHelpClickListener(PayCreditCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Explains the field next to the icon.
		DialogUtils.showMessage(PayCreditCardsInputActivity.getContext(activity), "CVN2码是印在信用卡背面签名栏上的末三位数字。");
	}

}

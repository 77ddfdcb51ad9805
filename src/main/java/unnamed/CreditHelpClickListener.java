/*
 * Help-icon click handler for the phone field of the common credit card form: it shows a
 * one-button message asking for the number held by the issuing bank, which receives the SMS code.
 */
package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.PayCommonCreditCardsInputActivity;

public class CreditHelpClickListener implements View.OnClickListener {

	final PayCommonCreditCardsInputActivity activity;

	public CreditHelpClickListener(PayCommonCreditCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Explains the field next to the icon.
		DialogUtils.showMessage(PayCommonCreditCardsInputActivity.getContext(activity), "请填写您在发卡银行预留的手机号码，短信验证码将发送到此号码。");
	}

}

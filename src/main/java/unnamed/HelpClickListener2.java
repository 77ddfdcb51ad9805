/*
 * Click handler for a help icon that shows a dialog saying the verification field takes the last
 * six digits of the ID number and the phone number registered with the card's bank.
 */
package unnamed;

import android.view.View;
import com.lanvelix.cyberpay.assist.ui.PayCommonCardsInputActivity;

public class HelpClickListener2 implements View.OnClickListener {

	final PayCommonCardsInputActivity activity;

	public HelpClickListener2(PayCommonCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Explains the field next to the icon.
		DialogUtils.showMessage(PayCommonCardsInputActivity.getContext(activity), "银行卡验证信息为您在发卡银行预留的身份证号码后六位；手机号码为您在发卡银行预留的手机号码。");
	}

}

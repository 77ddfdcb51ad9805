/*
 * Click listener that shows a message built from the single and daily small-pay limits, read from
 * SmallPayLimitHolder when the click happens.
 */
package unnamed;

import android.view.View;

import com.lanvelix.cyberpay.assist.ui.PayCommonCardsInputActivity;

public class SmallPayInfoListener implements View.OnClickListener {

	final PayCommonCardsInputActivity activity;

	public SmallPayInfoListener(PayCommonCardsInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Explains small password-free payments and their limits.
		SmallPayLimitHolder limits = SmallPayLimitHolder.getInstance();
		// Both limits are empty until setLimits has run, so the message then shows blank amounts.
		DialogUtils.showMessage(PayCommonCardsInputActivity.getContext(activity), "开通小额免密支付后，使用本卡支付不超过单笔限额 " + limits.getSingleLimit()
				+ " 元、当日累计不超过 " + limits.getDailyLimit() + " 元的订单时，无需输入短信验证码。");
	}
}

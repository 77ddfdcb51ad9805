/*
 * Shows a confirm dialog naming cardNo and, on the positive button, opens a card input page chosen
 * by the type CommonUtils.getCardType derives from the current card's type code.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanvelix.cyberpay.assist.ui.PayCreditCardsInputActivity;
import com.lanvelix.cyberpay.assist.ui.PayNewCardsInputActivity;

/** Confirms paying with the bank card AppState.currentCard, then opens its input page. */
public class BankConfirmDialog {

	final Context context;
	final String cardNo;

	public BankConfirmDialog(Context context, String cardNo) {
		this.context = context;
		this.cardNo = cardNo;
	}

	public void show() {
		DialogUtils.showConfirmDialog(context, "确认", "取消", "使用银行卡 " + cardNo + " 支付此订单？", new View.OnClickListener() {
			public void onClick(View v) {
				// The card is read when the button is pressed, not when the dialog is built, so a
				// dismissal or a null current card opens nothing.
				if (!DialogUtils.isPositive(v) || AppState.currentCard == null) {
					return;
				}
				String type = CommonUtils.getCardType(AppState.currentCard.getCardTypeCode());
				// Only "01" and "02" lead to a page; any other type closes the dialog and nothing
				// opens.
				if ("01".equals(type)) {
					context.startActivity(new Intent(context, PayNewCardsInputActivity.class));
				} else if ("02".equals(type)) {
					context.startActivity(new Intent(context, PayCreditCardsInputActivity.class));
				}
			}
		});
	}
}

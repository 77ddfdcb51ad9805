package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/**
 * Asks to pay the order with the current common card as a small password-free payment (no SMS
 * code). The payment reports to the given handler (1000, 1002, 1003).
 */
public class SmallPayDialog {

	final Context context;
	final Handler handler;

	public SmallPayDialog(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void show() {
		BankCard card = AppState.currentCard;
		String message = "本次支付金额 " + OrderInfoHolder.getInstance().getAmount() + " 元，将使用" + card.getBankName()
				+ CommonUtils.getCardTypeName(card.getCardTypeCode()) + "(尾号" + tail(card.getCardNo())
				+ ")小额免密支付，无需短信验证码。确认支付？";
		DialogUtils.showConfirmDialog(context, "确认支付", "取消", message, new View.OnClickListener() {
			public void onClick(View v) {
				if (DialogUtils.isPositive(v)) {
					AppState.cardInfo = AppState.currentCard;
					SessionManager.getInstance().reset();
					new PaymentRequest().submit(handler, true);
				}
			}
		});
	}

	static String tail(String cardNo) {
		String n = CommonUtils.stripSpaces(cardNo);
		return n.length() > 4 ? n.substring(n.length() - 4) : n;
	}
}

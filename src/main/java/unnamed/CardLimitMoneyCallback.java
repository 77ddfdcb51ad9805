package unnamed;

import org.json.JSONObject;

import android.os.Handler;

import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

/**
 * Fresh limits and used amounts of one card; the current or default card with that number is
 * replaced. Posts 1108, 1109 with the server's refusal, 11111 on a network failure.
 */
public class CardLimitMoneyCallback implements Runnable {

	final MainPayActivity activity;
	final String cardNo;

	public CardLimitMoneyCallback(MainPayActivity activity, String cardNo) {
		this.activity = activity;
		this.cardNo = cardNo;
	}

	@Override
	public void run() {
		Handler handler = activity.handler;
		try {
			String number = CommonUtils.stripSpaces(cardNo);
			JSONObject req = new JSONObject();
			req.put("CARDNO", number);
			LoginResponse resp = LoginResponse.fromJson(ServerConfig.post("cardLimit", req));
			if (!resp.isSuccess()) {
				handler.sendMessage(handler.obtainMessage(1109, resp));
				return;
			}
			BankCard card = BankCard.fromJson(resp.getData());
			boolean kept = false;
			if (AppState.defaultCard != null && number.equals(AppState.defaultCard.getCardNo())) {
				AppState.defaultCard = card;
				kept = true;
			}
			if (!kept || (AppState.currentCard != null && number.equals(AppState.currentCard.getCardNo()))) {
				AppState.currentCard = card;
			}
			handler.sendMessage(handler.obtainMessage(1108, resp));
		} catch (Exception e) {
			handler.sendMessage(handler.obtainMessage(11111, LoginResponse.networkError()));
		}
	}
}

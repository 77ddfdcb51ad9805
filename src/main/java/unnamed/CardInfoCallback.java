/*
 * Looks one card number up at the "cardInfo" endpoint and reports to MainPayActivity's handler. On
 * success the parsed card is stored in AppState.currentCard before 108 is posted, so the handler
 * can read the new card when it handles that message.
 */
package unnamed;

import org.json.JSONObject;

import android.os.Handler;

import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

/**
 * Looks a card number up: the card becomes AppState.currentCard and 108 is posted; 109 carries the
 * server's refusal, 11110 a network failure.
 */
public class CardInfoCallback implements Runnable {

	final MainPayActivity activity;
	final String cardNo;

	public CardInfoCallback(MainPayActivity activity, String cardNo) {
		this.activity = activity;
		this.cardNo = cardNo;
	}

	@Override
	public void run() {
		Handler handler = activity.handler;
		try {
			JSONObject req = new JSONObject();
			// Whitespace is stripped so that a grouped number such as "6222 0200" is sent as
			// "62220200".
			req.put("CARDNO", CommonUtils.stripSpaces(cardNo));
			LoginResponse resp = LoginResponse.fromJson(ServerConfig.post("cardInfo", req));
			if (resp.isSuccess()) {
				AppState.currentCard = BankCard.fromJson(resp.getData());
				handler.sendMessage(handler.obtainMessage(108, resp));
			} else {
				handler.sendMessage(handler.obtainMessage(109, resp));
			}
		} catch (Exception e) {
			// Any exception lands here, including a JSON or parsing failure, and each one is
			// reported as 11110 with a network-error response.
			handler.sendMessage(handler.obtainMessage(11110, LoginResponse.networkError()));
		}
	}
}

package unnamed;

import org.json.JSONObject;

import android.os.Handler;

import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

/**
 * With common cards in AppState.commonCards: loads the small-pay limits, makes the first common card
 * the current one and posts 104 (105 when the limits could not be had). Without common cards the
 * screen stays as it is.
 */
public class CardListCallback implements Runnable {

	final MainPayActivity activity;

	public CardListCallback(MainPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Handler handler = activity.handler;
		if (AppState.commonCards.isEmpty()) {
			LoadingDialog.dismiss();
			return;
		}
		LoginResponse resp;
		try {
			resp = LoginResponse.fromJson(ServerConfig.post("smallPayLimit", new JSONObject()));
		} catch (Exception e) {
			resp = LoginResponse.networkError();
		}
		if (resp.isSuccess()) {
			SmallPayLimitHolder.getInstance().setLimits(resp.getData());
		}
		BankCard card = (BankCard) AppState.commonCards.get(0);
		AppState.currentCard = card;
		MainPayActivity.setSelectedBank(activity, card);
		handler.sendMessage(handler.obtainMessage(resp.isSuccess() ? 104 : 105, resp));
	}
}

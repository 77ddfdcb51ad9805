package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.os.Handler;

import com.lanvelix.cyberpay.assist.ui.PayPersonBankCardsActivity;

/**
 * One page (10 cards from getPageOffset) of the user's common cards, added to AppState.cardList
 * on the UI thread; posts 100 with the total count as text, or 101 with the error.
 */
public class PersonCardsCallback implements Runnable {

	static final int PAGE_SIZE = 10;

	final PayPersonBankCardsActivity activity;

	public PersonCardsCallback(PayPersonBankCardsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Handler handler = activity.handler;
		final int offset = PayPersonBankCardsActivity.getPageOffset(activity);
		LoginResponse resp;
		try {
			JSONObject req = new JSONObject();
			req.put("PAGESTART", String.valueOf(offset));
			req.put("PAGESIZE", String.valueOf(PAGE_SIZE));
			resp = LoginResponse.fromJson(ServerConfig.post("commonCards", req));
		} catch (Exception e) {
			resp = LoginResponse.networkError();
		}
		if (!resp.isSuccess()) {
			PayPersonBankCardsActivity.setLoading(activity, false);
			handler.sendMessage(handler.obtainMessage(101, resp));
			return;
		}
		final List cards = new ArrayList();
		JSONArray rows = resp.getData().optJSONArray("LIST");
		for (int i = 0; rows != null && i < rows.length(); i++) {
			cards.add(BankCard.fromJson(rows.optJSONObject(i)));
		}
		// The list view reads AppState.cardList, so it only changes on the UI thread; page 1 starts it anew.
		handler.post(new Runnable() {
			public void run() {
				if (offset == 1) {
					AppState.cardList.clear();
				}
				AppState.cardList.addAll(cards);
				PayPersonBankCardsActivity.setLoading(activity, false);
			}
		});
		handler.sendMessage(handler.obtainMessage(100, resp.getData().optString("TOTAL", "0")));
	}
}

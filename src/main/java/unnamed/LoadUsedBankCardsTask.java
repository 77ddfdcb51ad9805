/*
 * Background job that asks the server for the user's used bank cards and reports to the activity's
 * handler. A failed or refused reply goes out as message 101 carrying the response. Otherwise the
 * LIST rows become BankCard objects on this thread. The screen's card list is then replaced on the
 * handler's thread, and message 100 follows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.os.Handler;

import com.lanvelix.cyberpay.assist.ui.UsedBankCardListActivity;

/** The bank cards the user has paid with, into the screen's list; posts 100, or 101 with the error. */
public class LoadUsedBankCardsTask implements Runnable {

	final UsedBankCardListActivity activity;

	public LoadUsedBankCardsTask(UsedBankCardListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Handler handler = activity.handler;
		LoginResponse resp;
		try {
			resp = LoginResponse.fromJson(ServerConfig.post("bankCards", new JSONObject()));
		} catch (Exception e) {
			// Any exception becomes networkError, which isSuccess rejects, so it leads to 101.
			resp = LoginResponse.networkError();
		}
		if (!resp.isSuccess()) {
			handler.sendMessage(handler.obtainMessage(101, resp));
			return;
		}
		final List cards = new ArrayList();
		JSONArray rows = resp.getData().optJSONArray("LIST");
		// With no LIST the parsed list stays empty, so the screen's list ends up empty too.
		for (int i = 0; rows != null && i < rows.length(); i++) {
			cards.add(BankCard.fromJson(rows.optJSONObject(i)));
		}
		// Queued ahead of message 100, so the list already holds the new cards when 100 is
		// handled.
		handler.post(new Runnable() {
			public void run() {
				List list = UsedBankCardListActivity.getCardList(activity);
				list.clear();
				list.addAll(cards);
			}
		});
		handler.sendMessage(handler.obtainMessage(100, resp));
	}
}

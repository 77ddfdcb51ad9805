package unnamed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.os.Handler;

import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

/**
 * The logged-in user's common cards with their limits and used amounts, into
 * MainPayActivity.getCardList; posts 102 (with an empty list when the query failed).
 */
public class CardLimitCallback implements Runnable {

	final MainPayActivity activity;

	public CardLimitCallback(MainPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Handler handler = activity.handler;
		LoginResponse resp;
		try {
			resp = LoginResponse.fromJson(ServerConfig.post("commonCards", new JSONObject()));
		} catch (Exception e) {
			resp = LoginResponse.networkError();
		}
		List list = MainPayActivity.getCardList(activity);
		list.clear();
		JSONArray rows = resp.getData().optJSONArray("LIST");
		if (resp.isSuccess() && rows != null) {
			for (int i = 0; i < rows.length(); i++) {
				list.add(BankCard.fromJson(rows.optJSONObject(i)));
			}
		}
		handler.sendMessage(handler.obtainMessage(102, resp));
	}
}

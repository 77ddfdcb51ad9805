package unnamed;

import java.util.List;

import org.json.JSONArray;

import android.os.Handler;

import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

/**
 * The user's bank cards (the first becomes the default card) into MainPayActivity.getBankList:
 * posts 106, or 107 when there is none or the query failed.
 */
public class BankListCallback implements Runnable {

	final MainPayActivity activity;

	public BankListCallback(MainPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Handler handler = activity.handler;
		LoginResponse resp;
		try {
			resp = LoginResponse.fromJson(ServerConfig.post("bankCards", new org.json.JSONObject()));
		} catch (Exception e) {
			resp = LoginResponse.networkError();
		}
		JSONArray rows = resp.getData().optJSONArray("LIST");
		if (resp.isSuccess() && rows != null && rows.length() > 0) {
			List list = MainPayActivity.getBankList(activity);
			list.clear();
			for (int i = 0; i < rows.length(); i++) {
				list.add(BankCard.fromJson(rows.optJSONObject(i)));
			}
			handler.sendMessage(handler.obtainMessage(106, resp));
		} else {
			handler.sendMessage(handler.obtainMessage(107, resp));
		}
		BankListLoader.bankListPosted();
	}
}

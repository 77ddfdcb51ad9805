/*
 * Background job that asks the server for the supported banks through ServerConfig.post and
 * reports to the activity's handler. A failed or refused reply goes out as message 101 carrying
 * the response. Otherwise the LIST rows are parsed into BankInfo objects on this thread.
 * AppState.supportBanks is then replaced on the handler's thread, and message 100 follows.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.os.Handler;

import com.lanvelix.cyberpay.assist.ui.PaySupportBanksActivity;

/** The banks the pay service supports, into AppState.supportBanks; posts 100, or 101 with the error. */
public class LoadBanksTask implements Runnable {

	final PaySupportBanksActivity activity;

	public LoadBanksTask(PaySupportBanksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Handler handler = activity.handler;
		LoginResponse resp;
		try {
			resp = LoginResponse.fromJson(ServerConfig.post("supportBanks", new JSONObject()));
		} catch (Exception e) {
			// Any exception, from the network or from parsing, becomes networkError, whose code is
			// not the success code, so it takes the 101 path.
			resp = LoginResponse.networkError();
		}
		if (!resp.isSuccess()) {
			handler.sendMessage(handler.obtainMessage(101, resp));
			return;
		}
		final List banks = new ArrayList();
		JSONArray rows = resp.getData().optJSONArray("LIST");
		// A missing LIST leaves the new list empty, and the shared list is still cleared.
		for (int i = 0; rows != null && i < rows.length(); i++) {
			banks.add(BankInfo.fromJson(rows.optJSONObject(i)));
		}
		// This post is queued before message 100 on the same handler, so the handler sees the new
		// list when it handles 100.
		handler.post(new Runnable() {
			public void run() {
				AppState.supportBanks.clear();
				AppState.supportBanks.addAll(banks);
			}
		});
		handler.sendMessage(handler.obtainMessage(100, resp));
	}
}

/*
 * Posts a queryOrder request built from AppState's merchant id and order number, and turns the
 * reply into a LoginResponse. The outcome goes to MainPayActivity's handler. On success, the order
 * is stored in OrderInfoHolder, in AppState.orderInfo and in the activity before message 100 is
 * sent. Otherwise, message 101 carries the failed response.
 */
package unnamed.cyberpay;

import org.json.JSONObject;

import android.os.Handler;

import com.lanvelix.cyberpay.assist.ui.MainPayActivity;

import unnamed.AppState;
import unnamed.LoginResponse;
import unnamed.OrderInfoHolder;
import unnamed.ServerConfig;

/**
 * MainPayActivity's order query (unnamed.OrderInfoCallback is Welvanix's): asks the server for the
 * order AppState.merchantId / orderNo, fills OrderInfoHolder and posts 100, or 101 with the error.
 */
public class OrderInfoCallback implements Runnable {

	final MainPayActivity activity;

	public OrderInfoCallback(MainPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Handler handler = activity.handler;
		LoginResponse resp;
		try {
			JSONObject req = new JSONObject();
			req.put("MERID", AppState.merchantId);
			req.put("ORDERNO", AppState.orderNo);
			resp = LoginResponse.fromJson(ServerConfig.post("queryOrder", req));
		} catch (Exception e) {
			// Any failure while building the request, posting it or parsing the reply becomes a
			// network-error response. The handler therefore still gets 101 instead of an exception
			// escaping run().
			resp = LoginResponse.networkError();
		}
		if (resp.isSuccess()) {
			// The order is stored in all three places before message 100 is sent, so code handling
			// that message can read it from any of them.
			OrderInfoHolder.getInstance().setOrder(resp.getData());
			AppState.orderInfo = resp;
			MainPayActivity.setOrderInfo(activity, resp);
			handler.sendMessage(handler.obtainMessage(100, resp));
		} else {
			handler.sendMessage(handler.obtainMessage(101, resp));
		}
	}
}

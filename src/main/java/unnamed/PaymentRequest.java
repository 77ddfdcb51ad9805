/*
 * Submits a payment for the current order on a background task, then polls its result up to five
 * times, one second apart, and reports each stage to the caller's handler. submit and send differ
 * only in the card and the common flag they pass to start. start builds the request on the calling
 * thread, sets the shared requesting flag and the session snapshot, then hands pay to
 * TaskExecutor. The static requesting flag is shared by every instance, so a start made while a
 * payment runs returns without any message.
 */
package unnamed;

import org.json.JSONObject;

import android.os.Handler;

/**
 * Sends a payment of the current order and follows it to its result. Posts to the page's handler:
 * 1000 sending, 1001 polling the result, 1002 paid (result in OrderInfoHolder), 1003 not paid or
 * refused (LoginResponse), 99999 no final answer (the page restores the session it sent).
 */
public class PaymentRequest {

	/**
	 * At most five payResult queries, each followed by a 1000 ms sleep, so five pending answers in
	 * a row take about five seconds plus network time before 99999 is sent.
	 */
	static final int MAX_POLLS = 5;
	static final long POLL_INTERVAL = 1000;

	/**
	 * Volatile so that the reset done in the worker's finally block is seen on the thread that
	 * calls isRequesting or start.
	 */
	private static volatile boolean requesting = false;

	public static boolean isRequesting() {
		return requesting;
	}

	/** Pays with the common card AppState.cardInfo; smallPay = small password-free payment. */
	public void submit(Handler handler, boolean smallPay) {
		start(handler, AppState.cardInfo, true, smallPay);
	}

	/** Pays with the new card AppState.currentCard. */
	public void send(Handler handler, boolean smallPay) {
		start(handler, AppState.currentCard, false, smallPay);
	}

	private void start(final Handler handler, BankCard card, boolean common, boolean smallPay) {
		if (requesting) {
			return;
		}
		final JSONObject req;
		try {
			// Any exception while building, such as card being null, sends 1003 with CPAY100
			// before requesting is set, so nothing is left locked.
			req = build(card, common, smallPay);
		} catch (Exception e) {
			handler.sendMessage(handler.obtainMessage(1003, new LoginResponse("CPAY100", "支付信息不完整，请重新输入")));
			return;
		}
		requesting = true;
		// The page restores this snapshot on 99999, so it is taken before anything is sent, and
		// both AppState fields get the same array.
		String[] session = SessionManager.getInstance().snapshot();
		AppState.component = session;
		AppState.pendingState = session;
		handler.sendEmptyMessage(1000);
		TaskExecutor.execute(new Runnable() {
			public void run() {
				try {
					pay(handler, req);
				} finally {
					// Cleared in finally, so every outcome of pay, even an uncaught error, lets
					// the next payment start.
					requesting = false;
				}
			}
		});
	}

	private JSONObject build(BankCard card, boolean common, boolean smallPay) throws Exception {
		SessionManager session = SessionManager.getInstance();
		JSONObject req = new JSONObject();
		req.put("MERID", CommonUtils.normalize(AppState.merchantId));
		req.put("ORDERNO", CommonUtils.normalize(AppState.orderNo));
		req.put("AMOUNT", OrderInfoHolder.getInstance().getAmount());
		// smallPay wins over the card kind: a small payment is 03 even with the common card,
		// otherwise the common card is 01 and a new card is 02.
		req.put("PAYTYPE", smallPay ? "03" : (common ? "01" : "02"));
		req.put("CARDNO", CommonUtils.stripSpaces(card.getCardNo()));
		req.put("CARDTYPE", card.getCardTypeCode());
		req.put("MOBILE", CommonUtils.normalize(card.getPhone()));
		req.put("VERIFYINFO", CommonUtils.normalize(card.getVerifyInfo()));
		req.put("CVN2", CommonUtils.normalize(card.getCvn()));
		req.put("VALIDITY", CommonUtils.normalize(card.getExpiry()));
		// Small payments send empty VAID and VANO, so no verification id or code goes with them.
		req.put("VAID", smallPay ? "" : session.getVaId());
		req.put("VANO", smallPay ? "" : session.getVercode());
		// ADDCOMMON is 1 only for a new card while common cards are enabled, and OPENSMALLPAY
		// reads a different flag for each card kind.
		req.put("ADDCOMMON", !common && AppState.commonCardsEnabled ? "1" : "0");
		boolean openSmallPay = common ? AppState.isOpenSmallPay : AppState.smallPayEnabled;
		req.put("OPENSMALLPAY", openSmallPay ? "1" : "0");
		return req;
	}

	private void pay(Handler handler, JSONObject req) {
		try {
			LoginResponse resp = LoginResponse.fromJson(ServerConfig.post("pay", req));
			// A refused pay reply is passed to the page unchanged, and no polling starts.
			if (!resp.isSuccess()) {
				handler.sendMessage(handler.obtainMessage(1003, resp));
				return;
			}
			handler.sendEmptyMessage(1001);
			JSONObject query = new JSONObject();
			query.put("MERID", req.optString("MERID"));
			query.put("ORDERNO", req.optString("ORDERNO"));
			// The query carries only merchant and order. Status 02 means paid and 01 means still
			// pending, so the loop sleeps and asks again. Any other value, including the empty
			// string optString gives when the field is missing, ends as not paid.
			for (int i = 0; i < MAX_POLLS; i++) {
				LoginResponse result = LoginResponse.fromJson(ServerConfig.post("payResult", query));
				String status = result.getData().optString("PAYSTATUS");
				if (!result.isSuccess()) {
					handler.sendMessage(handler.obtainMessage(1003, result));
					return;
				}
				if ("02".equals(status)) {
					OrderInfoHolder.getInstance().setResult(result.getData());
					AppState.payResultCode = "00";
					handler.sendMessage(handler.obtainMessage(1002, result));
					return;
				}
				if (!"01".equals(status)) {
					// Answered but not paid.
					String msg = result.getData().optString("STATUSMSG", "订单未支付");
					handler.sendMessage(handler.obtainMessage(1003, new LoginResponse("CPAY110", msg)));
					return;
				}
				Thread.sleep(POLL_INTERVAL);
			}
			handler.sendEmptyMessage(99999);
		} catch (InterruptedException e) {
			handler.sendEmptyMessage(99999);
		} catch (Exception e) {
			// Network or JSON failures other than an interrupted sleep become the generic network
			// error.
			handler.sendMessage(handler.obtainMessage(1003, LoginResponse.networkError()));
		}
	}
}

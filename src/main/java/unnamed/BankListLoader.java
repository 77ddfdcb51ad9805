package unnamed;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import android.os.Handler;

/**
 * Loads the banks' pay limits of an order channel into CommonUtils.putBankLimit, then posts 103
 * (go on to the user's common cards). 103 waits for the bank list that BankListCallback loads at the
 * same time, so the pay screen settles on the bank card first and on a common card after.
 */
public class BankListLoader {

	private static CountDownLatch bankList = new CountDownLatch(0);

	/** Told by BankListCallback once its 106/107 is posted. */
	static void bankListPosted() {
		bankList.countDown();
	}

	public void load(final Handler handler, final String channelCode) {
		final CountDownLatch latch = new CountDownLatch(1);
		bankList = latch;
		new Thread(new Runnable() {
			public void run() {
				try {
					JSONObject req = new JSONObject();
					req.put("CHANNEL", CommonUtils.normalize(channelCode));
					LoginResponse resp = LoginResponse.fromJson(ServerConfig.post("bankLimits", req));
					JSONArray list = resp.getData().optJSONArray("LIST");
					for (int i = 0; list != null && i < list.length(); i++) {
						JSONObject o = list.getJSONObject(i);
						CommonUtils.putBankLimit(channelCode, o.optString("CARDTYPE"), o.optString("MINAMT"), o.optString("MAXAMT"));
					}
				} catch (Exception e) {
					Logger.debug("BankListLoader", "no bank limits: " + e);
				}
				try {
					latch.await(30, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
				handler.sendEmptyMessage(103);
			}
		}).start();
	}
}

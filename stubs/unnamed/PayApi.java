// Stand-in for the Alipay client (PayTask-style): no Alipay service here, so every payment comes back unpaid.
package unnamed;

import android.app.Activity;

public class PayApi {
	static final String UNPAID = "resultStatus={4000};memo={未支付};result={}";

	public PayApi(Activity activity) {
	}

	public String request(String orderInfo) {
		return UNPAID;
	}

	public String pay(String orderInfo) {
		return UNPAID;
	}

	public boolean check() {
		return false;
	}
}

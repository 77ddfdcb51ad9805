// Stand-in for the Alipay client used by the wallet top-up: no Alipay service here, so every payment comes back unpaid.
package unnamed;

import android.app.Activity;

public class PropertyPayClient {

	public PropertyPayClient(Activity activity) {
	}

	public String queryOrder(String orderNo) {
		return PayApi.UNPAID;
	}

	public boolean checkPayment() {
		return false;
	}
}

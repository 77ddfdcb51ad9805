package unnamed;

import com.welvanix.propertyfunc.PropertyUnpay;

import org.json.JSONException;

/**
 * Hands the unpaid-orders reply to PropertyUnpay and closes the loading dialog; a parse error is
 * reported.
 */
public class UnpaidOrdersListener implements ResponseCallback {
	final PropertyUnpay unpay;

	public UnpaidOrdersListener(PropertyUnpay unpay) {
		this.unpay = unpay;
	}

	@Override
	public void callback(String response) {
		AppUtils.dismissLoadingDialog();
		try {
			unpay.parseResponse(response);
		} catch (JSONException e) {
			AppUtils.reportException(unpay, e);
		}
	}
}

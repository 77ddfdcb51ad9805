package com.welvanix.propertyfunc;

import org.json.JSONException;

import unnamed.AppUtils;
import unnamed.ResultCallback;

/**
 * Hands the paid-orders reply to PropertyHaspaid and closes its progress dialog; a parse error is
 * reported.
 */
public class PaidOrdersCallback implements ResultCallback {
	final PropertyHaspaid haspaid;

	public PaidOrdersCallback(PropertyHaspaid haspaid) {
		this.haspaid = haspaid;
	}

	@Override
	public void callback(String response) {
		AppUtils.dismissProgressDialog();
		try {
			haspaid.parseOrders(response);
		} catch (JSONException e) {
			AppUtils.reportException(haspaid, e);
		}
	}
}

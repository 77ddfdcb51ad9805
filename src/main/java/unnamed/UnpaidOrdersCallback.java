/*
 * Sends the body of the unpaid-orders GET to UnpaidOrdersFragment.handleResponse and passes any
 * JSONException to AppUtils.reportException together with the fragment's activity.
 */
package unnamed;

import org.json.JSONException;

class UnpaidOrdersCallback implements ResultCallback {
    
    final UnpaidOrdersFragment fragment;

    UnpaidOrdersCallback(UnpaidOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void callback(String response) {
        try {
            fragment.handleResponse(response);
        } catch (JSONException e) {
            AppUtils.reportException(fragment.getActivity(), e);
        }
    }

}

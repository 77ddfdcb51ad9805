/*
 * Sends the body of the paid-orders GET to PaidOrdersFragment.handleResponse and passes any
 * JSONException to AppUtils.reportException together with the fragment's activity.
 */
package unnamed;

import org.json.JSONException;

class PaidOrdersCallback implements ResultCallback {
    
    final PaidOrdersFragment fragment;

    PaidOrdersCallback(PaidOrdersFragment fragment) {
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

/*
 * Handles the server reply after a PropertyLawAlert submission. The reply's msg is shown as a
 * toast either way, and the screen closes only when done is true. A reply that is not JSON, or
 * lacks done or msg, shows a generic failure toast and the exception is reported.
 */
package unnamed;

import com.welvanix.propertyfunc.PropertyLawAlert;

import org.json.JSONException;
import org.json.JSONObject;

public class LawAlertCallback implements ResponseCallback {

    final PropertyLawAlert propertyLawAlert;

    public LawAlertCallback(PropertyLawAlert propertyLawAlert) {
        this.propertyLawAlert =  propertyLawAlert;
    }

    @Override
    public void callback(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            boolean done = obj.getBoolean("done");
            // A true done with no msg throws before finish, leaving the screen open.
            if (done) {
                AppUtils.showToast(propertyLawAlert.self, obj.getString("msg"));
                propertyLawAlert.finish();
            } else {
                AppUtils.showToast(propertyLawAlert.self, obj.getString("msg"));
            }

        } catch (JSONException e) {
            AppUtils.showToast(propertyLawAlert.self, "添加失败，请稍后再试！");
            AppUtils.reportException(propertyLawAlert.self, e);
        }
    }


}

/*
 * Handles the server reply after a law entry is added. The reply's msg is shown as a toast either
 * way, and the add screen closes only when done is true. A reply that is not JSON, or that lacks a
 * key, shows a generic failure toast and is reported.
 */
package unnamed;

import com.welvanix.propertyfunc.PropertyLawAdd;

import org.json.JSONException;
import org.json.JSONObject;

public class LawAddCallback implements ResponseCallback {


    final PropertyLawAdd propertyLawAdd;

    public LawAddCallback(PropertyLawAdd propertyLawAdd) {
        this.propertyLawAdd = propertyLawAdd;
    }

    @Override
    public void callback(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            // If done is true but msg is missing, getString throws before finish, so the screen
            // stays open.
            boolean done = obj.getBoolean("done");
            if (done) {
                AppUtils.showToast(propertyLawAdd.self, obj.getString("msg"));
                propertyLawAdd.finish();
            } else {
                AppUtils.showToast(propertyLawAdd.self, obj.getString("msg"));
            }

        } catch (JSONException e) {
            AppUtils.showToast(propertyLawAdd.self, "添加失败，请稍后再试！");
            AppUtils.reportException(propertyLawAdd.self, e);
        }
    }


}

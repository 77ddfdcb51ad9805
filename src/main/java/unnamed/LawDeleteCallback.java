/*
 * Handles the reply to a law deletion. When done is true, it removes the row at the position
 * captured when the delete was requested; otherwise it shows a failure toast.
 */
package unnamed;

import com.welvanix.propertyfunc.PropertyLaw;

import org.json.JSONException;
import org.json.JSONObject;

class LawDeleteCallback implements ResponseCallback {
    final LawDeleteListener deleteListener;
    private final int pos;

    LawDeleteCallback(LawDeleteListener deleteListener, int pos) {
        this.deleteListener = deleteListener;
        this.pos = pos;
    }

    @Override
    public void callback(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            boolean done = obj.getBoolean("done");
            if (done) {
                deleteListener.propertyLaw.removeLaw(pos);
            } else {
                AppUtils.showToast(PropertyLaw.instance, "删除失败，请稍后重试");
            }
        } catch (JSONException e) {
            // A reply without done is only reported, with no toast, and the list is left
            // unchanged.
            AppUtils.reportException(PropertyLaw.instance, e);
        }
    }
}

package unnamed;

import com.welvanix.propertyfunc.PropertyMineinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MineInfoSaveCallback implements ResponseCallback {
    final PropertyMineinfo propertyMineinfo;

    public MineInfoSaveCallback(PropertyMineinfo mineinfo) {
        this.propertyMineinfo = mineinfo;
    }

    /**
     * The server msg is shown whether done is true or false. A reply missing either key shows a
     * failure toast.
     */
    @Override
    public void callback(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            boolean ok = obj.getBoolean("done");
            if (ok) {
                AppUtils.showToast(PropertyMineinfo.instance, obj.getString("msg"));
            } else {
                AppUtils.showToast(PropertyMineinfo.instance, obj.getString("msg"));
            }
        } catch (JSONException e) {
            AppUtils.showToast(PropertyMineinfo.instance, "修改失败，请稍后再试！");
        }
    }
}

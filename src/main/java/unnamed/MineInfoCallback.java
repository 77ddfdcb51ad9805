package unnamed;

import com.welvanix.propertyfunc.PropertyMineinfo;

import org.json.JSONException;

/**
 * 信息回调
 */
public class MineInfoCallback implements ResponseCallback {
    final PropertyMineinfo propertyMineinfo;

    public MineInfoCallback(PropertyMineinfo mineinfo) {
        this.propertyMineinfo = mineinfo;
    }

    /**
     * The dialog is closed before parsing. A JSONException from parseInfo is logged and a failure
     * toast is shown.
     */
    @Override
    public void callback(String data) {
        try {
            AppUtils.dismissLoadingDialog();
            propertyMineinfo.parseInfo(data);
        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.showToast(propertyMineinfo, "加载失败，请稍后再试！");
        }
    }
}

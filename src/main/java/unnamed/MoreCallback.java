/*
 * Logs the raw reply, passes it to parseData, and closes the loading dialog only after parsing
 * returns.
 */
package unnamed;

import android.util.Log;

import com.welvanix.propertyfunc.PropertyMore;

public class MoreCallback implements ResponseCallback {
    final PropertyMore propertyMore;

    public MoreCallback(PropertyMore more) {
        this.propertyMore = more;
    }

    @Override
    public void callback(String back) {
        Log.e("more", back);
        propertyMore.parseData(back);
        AppUtils.dismissLoadingDialog();
    }
}

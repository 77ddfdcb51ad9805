/*
 * Passes the fetched law list reply to parseLaws, and only after that returns does it close the
 * loading dialog.
 */
package unnamed;

import com.welvanix.propertyfunc.PropertyLaw;

public class LawSaveCallback implements ResponseCallback {
    final PropertyLaw propertyLaw;

    public LawSaveCallback(PropertyLaw law) {
        this.propertyLaw = law;
    }

    @Override
    public void callback(String data) {
        propertyLaw.parseLaws(data);
        AppUtils.dismissLoadingDialog();
    }
}

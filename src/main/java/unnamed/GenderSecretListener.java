/*
 * When its popup option is tapped, marks the profile gender as undisclosed. It stores "2" as the
 * pending value, shows 保密 in the label, calls saveInfo and then closes the popup, setting the
 * value before saving.
 */
package unnamed;

import android.view.View;

import com.welvanix.propertyfunc.PropertyMineinfo;

public class GenderSecretListener implements View.OnClickListener {
    final PropertyMineinfo propertyMineinfo;

    public GenderSecretListener(PropertyMineinfo mineinfo) {
        this.propertyMineinfo = mineinfo;
    }

    @Override
    public void onClick(View view) {
        PropertyMineinfo.setPendingSex(propertyMineinfo, "2");
        propertyMineinfo.sexText.setText("保密");
        propertyMineinfo.saveInfo();
        propertyMineinfo.popupWindow.dismiss();
    }
}

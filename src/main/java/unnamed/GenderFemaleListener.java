/*
 * When its popup option is tapped, sets the profile gender to female. It stores "0" as the pending
 * value, shows 女 in the label, calls saveInfo and then closes the popup, with the pending value
 * set before saving runs.
 */
package unnamed;

import android.view.View;

import com.welvanix.propertyfunc.PropertyMineinfo;

/***
 * 修改性别
 */
public class GenderFemaleListener implements View.OnClickListener {
    final PropertyMineinfo propertyMineinfo;

    public GenderFemaleListener(PropertyMineinfo mineinfo) {
        this.propertyMineinfo = mineinfo;
    }

    @Override
    public void onClick(View view) {
        PropertyMineinfo.setPendingSex(propertyMineinfo, "0");
        propertyMineinfo.sexText.setText("女");
        propertyMineinfo.saveInfo();
        propertyMineinfo.popupWindow.dismiss();
    }
}

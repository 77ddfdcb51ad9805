/*
 * When its popup option is tapped, sets the profile gender to male. It stores "1" as the pending
 * value, shows 男 in the label, calls saveInfo and then closes the popup, with the pending value
 * set before saving runs.
 */
package unnamed;

import android.view.View;

import com.welvanix.propertyfunc.PropertyMineinfo;

/**
 * 对个人信息的改变
 */
public class GenderMaleListener implements View.OnClickListener {
    final PropertyMineinfo propertyMineinfo;

    public GenderMaleListener(PropertyMineinfo mineinfo) {
        this.propertyMineinfo = mineinfo;
    }

    @Override
    public void onClick(View view) {
        PropertyMineinfo.setPendingSex(propertyMineinfo, "1");
        propertyMineinfo.sexText.setText("男");
        propertyMineinfo.saveInfo();
        propertyMineinfo.popupWindow.dismiss();
    }
}

/*
 * Closes the profile screen's popup without setting a pending value or saving, unlike the gender
 * option listeners.
 */
package unnamed;

import android.view.View;

import com.welvanix.propertyfunc.PropertyMineinfo;

public class MineDialogCancelListener implements View.OnClickListener {
    final PropertyMineinfo propertyMineinfo;

    public MineDialogCancelListener(PropertyMineinfo mineinfo) {
        this.propertyMineinfo = mineinfo;
    }

    @Override
    public void onClick(View view) {
        propertyMineinfo.popupWindow.dismiss();
    }
}

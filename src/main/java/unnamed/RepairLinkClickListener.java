/*
 * Menu click on PropertyRepair that opens MessageBrowser with the notify URL passed as the "url"
 * extra, then dismisses the menu pop-up.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.welvanix.browser.MessageBrowser;
import com.welvanix.propertyfunc.PropertyRepair;

public class RepairLinkClickListener implements View.OnClickListener {

	final PropertyRepair repair;
	public RepairLinkClickListener(PropertyRepair repair){
		this.repair = repair;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("url", PropertyRepair.getNotifyUrl(repair));
		intent.setClass(PropertyRepair.getActivity(repair), MessageBrowser.class);
		repair.startActivity(intent);
		repair.menuPopup.dismiss();
	}

}

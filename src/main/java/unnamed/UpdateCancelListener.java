/*
 * Closes the update prompt and sets UpdateManager's static cancelled flag.
 */
package unnamed;

import android.content.DialogInterface;

import com.welvanix.updata.UpdateManager;

public class UpdateCancelListener implements DialogInterface.OnClickListener{
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// 设置取消状态
		UpdateManager.setCancelled(true);
	}
}

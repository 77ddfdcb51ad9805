/*
 * Applies download updates on the thread whose Looper was current when it was constructed. Message
 * 1 pushes the manager's progress into the bar. Message 2 starts installation. Any other code is
 * ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.welvanix.updata.UpdateManager;

public class UpdateHandler2 extends Handler{
	final UpdateManager upm;

	public UpdateHandler2(UpdateManager um) {
		super();
		upm=um;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 正在下载
		case 1:
			// 设置进度条位置
			UpdateManager.getProgressBar().setProgress(UpdateManager.getProgress(upm));
			break;
		case 2:
			// 下载完成安装apk
			UpdateManager.startInstall(upm);
			break;
		default:
			break;
		}
	}
}

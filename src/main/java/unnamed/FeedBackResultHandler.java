/*
 * Shows the outcome of a feedback request on the handler's thread: result 1 reports success and
 * finishes the owning FeedBack screen, and any other value reports failure so the user can retry.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welvanix.more.FeedBack;

public class FeedBackResultHandler extends Handler {
	final FeedBack.RequestThread task;
	
	public FeedBackResultHandler(FeedBack.RequestThread task) {
		this.task = task;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
    	// 处理返回结果，在UI线程显示
    	if (Integer.parseInt(msg.obj.toString()) == 1) {
    		Toast.makeText(FeedBack.RequestThread.getOwner(task), "发送成功！", Toast.LENGTH_SHORT).show();
    		FeedBack.RequestThread.getOwner(task).finish();
    	} else {
    		Toast.makeText(FeedBack.RequestThread.getOwner(task), "发送失败，请重试！", Toast.LENGTH_SHORT).show();
    	}
    	// Runs after either branch, so the loading dialog is closed on success and on failure.
    	FeedBack.getDialog(FeedBack.RequestThread.getOwner(task)).dismiss();
	}
}

/*
 * Handles the update-check thread's message on the looper it was created on, offering the download
 * dialog when a newer version was found.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

 class UpdateHandler extends Handler {
	   
	 
	 final AutoUpdate.UpdateCheckThread thread; 

	 UpdateHandler(AutoUpdate.UpdateCheckThread thread){
		this.thread = thread;
	 }
	 
	 @SuppressLint("HandlerLeak")
	 @Override  
	 public void handleMessage(Message msg)
	 {   
		 super.handleMessage(msg);  
		 // The choice uses the static updateAvailable field rather than the message contents, and
		 // the dialog gets apkUrl with a fixed message.
		 if( AutoUpdate.updateAvailable==true){
			//有最新版本时提示更新
		 	AutoUpdate.showUpdateDialog(AutoUpdate.apkUrl,"版本更新");
		 }else{
			if(AutoUpdate.localVersion ==1.0){
	   				//显示本地最新版本toast
		 		 	
	        		AppUtils.showToast(AutoUpdate.activity,"已是最新版本！");
			}
		 }
	 }

}

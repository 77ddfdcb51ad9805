/*
 * Runs on the looper of the thread that built the GetRequest and passes the result text, empty
 * after any failure, to that request's callback.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class GetHandler extends Handler {

	 final GetRequest.GetThread  thread;
	 GetHandler(GetRequest.GetThread  thread){
		 this.thread = thread;
		 
	 }
	 
	 @Override
	 public void handleMessage(Message msg){
		 super.handleMessage(msg);
		 String result = msg.obj.toString();
		 this.thread.outer.callback.callback(result);
	 }
}

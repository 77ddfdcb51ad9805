/*
 * Runs on the looper of the thread that built the PostRequest and passes the result text, empty
 * after any failure or unexpected status, to that request's callback.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class PostHandler extends Handler {

	 final PostRequest.PostThread  thread;
	 PostHandler(PostRequest.PostThread  thread){
		 this.thread = thread;
		
	 }
	 
	 @Override
	 public void handleMessage(Message msg){
		 super.handleMessage(msg);
		 String result = msg.obj.toString();
		 this.thread.outer.callback.callback(result);
	 }
}

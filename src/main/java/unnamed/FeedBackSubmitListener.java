/*
 * Sends the text typed into the FeedBack content field as a URL-encoded request parameter on a
 * background RequestThread, after hiding the soft keyboard. Empty text and an unavailable network
 * each get a toast and send nothing; otherwise the request thread starts and a loading dialog is
 * shown.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.welvanix.gold.R;
import com.welvanix.more.FeedBack;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedBackSubmitListener implements View.OnClickListener {
	final FeedBack feedBack;
	
	public FeedBackSubmitListener(FeedBack feedBack) {
		this.feedBack = feedBack;
	}
	
	@Override
	public void onClick(View view) {
		// 隐藏软键盘
        ((InputMethodManager) feedBack.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(FeedBack.getContentEdit(feedBack).getWindowToken(), 0);
        // The check uses the raw text length, so whitespace-only content counts as non-empty.
        if (FeedBack.getContentEdit(feedBack).getText().toString().length() > 0) {
        	String test = null;    
        	try {
				// URL encoding keeps spaces, ampersands and non-ASCII characters from breaking the
				// query string they are appended to.
				String content = URLEncoder.encode(FeedBack.getContentEdit(feedBack).getText().toString(), "UTF-8");
				test = new String(content.getBytes("gbk"), "utf-8");
			} catch (UnsupportedEncodingException e) {
				AppUtils.showToast(feedBack, "发送失败，请稍后重试！");
				// After an encoding failure the user sees a toast and the content becomes an empty
				// string before the network check.
				test = "";
			}
			if(FeedBack.checkNetwork(feedBack)){
				String url = "http://www.community-app.example/index.php?app=phone&act=addfeedback&content="+test;
				feedBack.new RequestThread(url).start();
				feedBack.showDialog(feedBack, R.layout.loading_process_dialog_icon);
			}else{
				Toast.makeText(feedBack, "网络不可用，请检查后重试！", Toast.LENGTH_SHORT).show();
			}
        } else {
        	Toast.makeText(feedBack, "内容不能为空！", Toast.LENGTH_SHORT).show();
        }
	}
}

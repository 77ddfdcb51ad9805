/*
 * Result callback that passes the response text to NewsZibo.parseNews and then dismisses the
 * loading dialog.
 */
package unnamed;

import com.welvanix.news.NewsZibo;

public class NewsZiboCallback implements ResultCallback {
	final NewsZibo zibo;
	
	public NewsZiboCallback(NewsZibo zibo) {
		this.zibo = zibo;
	}
	
	@Override
	public void callback(String result) {
		zibo.parseNews(result);
		AppUtils.dismissLoadingDialog();
	}
}

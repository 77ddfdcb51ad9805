/*
 * Result callback that passes the response text to NewsPolicy.parseNews and then dismisses the
 * shared loading dialog.
 */
package unnamed;

import com.welvanix.news.NewsPolicy;

public class NewsPolicyCallback implements ResultCallback {
	final NewsPolicy policy;
	
	public NewsPolicyCallback(NewsPolicy policy) {
		this.policy = policy;
	}
	
	@Override
	public void callback(String result) {
		policy.parseNews(result);
		AppUtils.dismissLoadingDialog();
	}
}

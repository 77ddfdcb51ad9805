/*
 * Result callback that passes the response text to NewsCommunity.parseNews and only then dismisses
 * the shared loading dialog.
 */
package unnamed;

import com.welvanix.news.NewsCommunity;

public class NewsCommunityCallback implements ResultCallback {
	final NewsCommunity community;
	
	public NewsCommunityCallback(NewsCommunity community) {
		this.community = community;
	}
	
	@Override
	public void callback(String result) {
		community.parseNews(result);
		AppUtils.dismissLoadingDialog();
	}
}

/*
 * Handles a pull-to-refresh on the PropertyPoolInfo comment list by marking the screen as
 * refreshing before it reloads its comments.
 */
package unnamed;

import com.welvanix.myviews.MyListView;
import com.welvanix.propertyfunc.PropertyPoolInfo;

public class InfoRefreshListener implements MyListView.OnRefreshListener {

	final PropertyPoolInfo info;
	public InfoRefreshListener(PropertyPoolInfo info){
		this.info = info;
	}
	@Override
	public void onRefresh() {
		PropertyPoolInfo.setRefreshing(info, true);
		info.loadComments();
	}

}

/*
 * On a MyListView refresh request, marks the WashRemark as refreshing and loads page 1, so the
 * list restarts from its first page.
 */
package unnamed;

import com.welvanix.myviews.MyListView;
import com.welvanix.washing.WashRemark;

public class WashRemarkRefreshListener implements MyListView.OnRefreshListener {
	
	final WashRemark remark;
	
	public WashRemarkRefreshListener(WashRemark remark) {
		this.remark = remark;
	}
	
	@Override
	public void onRefresh() {
		WashRemark.setRefreshing(remark, true);
		remark.loadPage(1);
	}

}

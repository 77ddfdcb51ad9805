/*
 * Reloads the law list on pull-to-refresh, setting the refreshing flag first so it is already true
 * while loadLaws runs.
 */
package unnamed;

import com.welvanix.myviews.MyListView;
import com.welvanix.propertyfunc.PropertyLaw;

public class LawRefreshListener implements MyListView.OnRefreshListener {
    final PropertyLaw propertyLaw;

    public LawRefreshListener(PropertyLaw law) {
        this.propertyLaw = law;
    }

    @Override
    public void onRefresh() {
        PropertyLaw.setRefreshing(propertyLaw, true);
        propertyLaw.loadLaws();
    }
}

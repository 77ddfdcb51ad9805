/*
 * Item-click listener for NewsPolicy whose onItemClick has an empty body, so selecting a row
 * triggers nothing from this class.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.welvanix.news.NewsPolicy;

public class NewsPolicyItemClickListener implements AdapterView.OnItemClickListener {
	final NewsPolicy policy;

	public NewsPolicyItemClickListener(NewsPolicy policy) {
		this.policy = policy;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { }

}

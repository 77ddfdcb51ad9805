/*
 * Item-click listener for NewsCommunity whose onItemClick has an empty body, so selecting a news
 * row triggers nothing from this class.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.welvanix.news.NewsCommunity;

public class NewsCommunityItemClickListener implements AdapterView.OnItemClickListener {
	final NewsCommunity community;

	public NewsCommunityItemClickListener(NewsCommunity community) {
		this.community = community;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { }
}

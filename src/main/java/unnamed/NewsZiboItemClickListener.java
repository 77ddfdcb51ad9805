/*
 * Item-click listener for NewsZibo whose onItemClick has an empty body, so selecting a row
 * triggers nothing here.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.welvanix.news.NewsZibo;

public class NewsZiboItemClickListener implements AdapterView.OnItemClickListener {
	final NewsZibo zibo;

	public NewsZiboItemClickListener(NewsZibo zibo) {
		this.zibo = zibo;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { }
}

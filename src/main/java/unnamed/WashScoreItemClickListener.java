/*
 * Keeps a WashScore for taps on its list items; the tap handler does nothing with the position, id
 * or views it receives.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.welvanix.washing.WashScore;

public class WashScoreItemClickListener implements OnItemClickListener {
	final WashScore score;
	
	public WashScoreItemClickListener(WashScore score) {
		this.score = score;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}

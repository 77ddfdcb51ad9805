/*
 * Holds a WashRemark for item taps on its list; the tap handler takes no action and leaves its
 * arguments unused.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.welvanix.washing.WashRemark;

public class WashRemarkItemClickListener implements OnItemClickListener {
	final WashRemark remark;
	
	public WashRemarkItemClickListener(WashRemark remark) {
		this.remark = remark;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}

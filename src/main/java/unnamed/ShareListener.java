/*
 * On click, closes its popup and offers the text in area, after a fixed label, through the system
 * chooser as a plain-text ACTION_SEND. The same text also goes in "sms_body" for SMS apps.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

class ShareListener implements View.OnClickListener {

	private final PopupWindow popup;
	private final String area;
	private final Context context;

	ShareListener(PopupWindow popup, String area, Context context) {
		this.popup = popup;
		this.area = area;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, "share");
		i.putExtra(Intent.EXTRA_TEXT, "喵星社区:" + area);
		i.putExtra("sms_body", "喵星社区:" + area);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(i, "分享内容到到："));
	}
}

/*
 * On click, closes its popup and opens SendMsm from the given context with two extras: "name", the
 * TextView's text as read at click time, and "tip", taken from the GoodsItem.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvanix.store.SendMsm;

class ConsultMerchantListener implements View.OnClickListener {
	private final PopupWindow popup;
	private final TextView textView;
	private final GoodsItem tip;
	private final Context context;

	ConsultMerchantListener(PopupWindow popup, TextView textView,
			GoodsItem tip, Context context) {
		this.popup = popup;
		this.textView = textView;
		this.tip = tip;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		popup.dismiss();
		Intent i = new Intent();
		i.putExtra("name", textView.getText());
		i.putExtra("tip", tip.getTip());
		i.setClass(context, SendMsm.class);
		context.startActivity(i);
	}
}

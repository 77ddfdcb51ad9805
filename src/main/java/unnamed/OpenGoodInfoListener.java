/*
 * Opens GoodInfoSlide on click through AppUtils.startActivityWithBundle with a null bundle, so
 * nothing identifies the tapped image.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.welvanix.goods.GoodInfoSlide;

class OpenGoodInfoListener implements View.OnClickListener {
	private final Context ctx;

	OpenGoodInfoListener(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public void onClick(View v) {
		AppUtils.startActivityWithBundle(ctx, null, GoodInfoSlide.class);
	}
}

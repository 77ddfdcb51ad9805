package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lanvelix.cyberpay.assist.ui.LoginActivity;

/**
 * Measures one login tab after layout: the slider takes the tab's width and moves one tab width per step.
 */
public class TabLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final LoginActivity activity;

	public TabLayoutListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		int width = LoginActivity.getHomeBankTab(activity).getWidth();
		if (width <= 0) {
			return;
		}
		LoginActivity.setSlideDistance(activity, width);
		View slider = LoginActivity.getSlider(activity);
		ViewGroup.LayoutParams lp = slider.getLayoutParams();
		if (lp != null && lp.width != width) {
			lp.width = width;
			slider.setLayoutParams(lp);
		}
	}
}

/*
 * Page-change listener that sends each selected page to GoodInfo's slide position indicator,
 * together with the position fixed at construction; scroll events are ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.welvanix.goods.GoodInfo;

public class GoodInfoPageListener implements ViewPager.OnPageChangeListener {

	final GoodInfo goodInfo;
	/**
	 * Passed unchanged as the first argument of setPosition on every page selection.
	 */
	private final int position;
	
	public GoodInfoPageListener(GoodInfo goodInfo, final int position) {
		this.goodInfo = goodInfo;
		this.position = position;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int page) {
		GoodInfo.getSlidePosView(this.goodInfo).setPosition(this.position, page);
	}

}

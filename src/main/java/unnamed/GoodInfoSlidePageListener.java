/*
 * Page-change listener that sends each selected page to GoodInfoSlide's position indicator,
 * together with the position fixed at construction; scroll events are ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.welvanix.goods.GoodInfoSlide;

public class GoodInfoSlidePageListener implements ViewPager.OnPageChangeListener {

	final GoodInfoSlide slide;
	/**
	 * Passed unchanged as the first argument of setPosition on every page selection.
	 */
	private final int position;
	
	public GoodInfoSlidePageListener(GoodInfoSlide slide, final int position) {
		this.slide = slide;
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
		GoodInfoSlide.getSlidePosView(this.slide).setPosition(this.position, page);
	}

}

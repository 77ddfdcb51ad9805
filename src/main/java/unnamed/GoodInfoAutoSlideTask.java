/*
 * Runnable that turns GoodInfo's image pager one page on and reposts itself on GoodInfo's handler
 * every 2000 ms, so one post starts a repeating slideshow.
 */
package unnamed;

import com.welvanix.goods.GoodInfo;

public class GoodInfoAutoSlideTask implements Runnable {

	final GoodInfo goodInfo;
	
	public GoodInfoAutoSlideTask(GoodInfo goodInfo) {
		this.goodInfo = goodInfo;
	}
	
	@Override
	public void run() {
		goodInfo.currentIndex++;
		// Wraps back to the first page after the last; e.g. with pageCount 3 the index runs 1, 2,
		// 0, 1.
		if (goodInfo.currentIndex == goodInfo.pageCount) goodInfo.currentIndex = 0;
		GoodInfo.getImagePager(goodInfo).setCurrentItem(goodInfo.currentIndex);
		GoodInfo.getHandler(goodInfo).postDelayed(this, 2000L);
	}

}

/*
 * Records which page is showing in one image pager of ImageSlide. Only page selection is reported.
 * Each listener passes its own fixed pageIndex with every selected position, so the shared
 * position store can tell the pagers apart.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.welvanix.propertyfunc.ImageSlide;

public class ImagePageListener implements ViewPager.OnPageChangeListener {
    final ImageSlide imageSlide;
    private final int pageIndex;

    public ImagePageListener(ImageSlide slide, int pageIndex) {
        this.imageSlide = slide;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        ImageSlide.getSlidePos(imageSlide).setPosition(pageIndex, position);
    }
}

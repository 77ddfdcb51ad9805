/*
 * Pages a view pager through a fixed list of prebuilt views. Each page is the view at its index,
 * added full size when needed and removed when dropped, and the view itself serves as the page
 * key.
 */
package com.welvanix.adapters;

import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

import unnamed.PagerAdapter;

public class HomePageAdapter extends PagerAdapter {
	private List<View> list;
	
	public HomePageAdapter(List<View> viewlist){
		super();
		list = viewlist;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView( list.get(position)  );
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager)container).addView(list.get(position), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Returning the view itself lets isViewFromObject's identity check match it.
		return list.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, so pager state is not restored.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {
		
	}


}

/*
 * MyScrollView subclass that installs a CustomerScrollViewHandler in both constructors. Its static
 * forwarders expose MyScrollView's saved scroll position, bounce flag, bounce step and content
 * view under other names.
 */
package com.welvanix.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.CustomerScrollViewHandler;

/**
 * MyScrollView whose bounce-back runs through CustomerScrollViewHandler; the accessors are the
 * names that handler uses for MyScrollView's state.
 */
public class CustomerScrollView extends MyScrollView {

	public CustomerScrollView(Context context) {
		super(context);
		// Assigned after super() returns, so this handler does not exist during MyScrollView's own
		// construction.
		handler = new CustomerScrollViewHandler(this);
	}

	public CustomerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new CustomerScrollViewHandler(this);
	}

	public static int getSavedScrollY(CustomerScrollView view) {
		return MyScrollView.getSavedScrollY(view);
	}

	public static void setSavedScrollY(CustomerScrollView view, int scrollY) {
		MyScrollView.setSavedScrollY(view, scrollY);
	}

	/**
	 * Named isReturning here, but it returns MyScrollView.isBouncing unchanged.
	 */
	public static boolean isReturning(CustomerScrollView view) {
		return MyScrollView.isBouncing(view);
	}

	public static int getScrollStep(CustomerScrollView view) {
		return MyScrollView.getBounceStep(view);
	}

	public static View getInnerView(CustomerScrollView view) {
		return MyScrollView.getContentView(view);
	}
}

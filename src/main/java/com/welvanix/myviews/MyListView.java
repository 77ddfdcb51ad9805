/*
 * ListView with pull-to-refresh. ACTION_DOWN records the touch Y only when the first row is
 * visible. ACTION_UP calls the listener when the finger moved down more than PULL_DISTANCE.
 * refreshing blocks repeat calls until the owner calls onRefreshComplete.
 */
package com.welvanix.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that can be pulled down from its top to refresh: a pull longer than PULL_DISTANCE,
 * released, calls the refresh listener once until onRefreshComplete.
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final float PULL_DISTANCE = 120;
	private OnRefreshListener refreshListener;
	private boolean refreshing = false;
	private float startY = -1;

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/**
	 * Must be called once each refresh ends; until then, later pulls do not reach the listener.
	 */
	public void onRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// -1 means no pull is armed. A touch that starts inside the view has a Y of zero or
			// more, so startY >= 0 is the armed test.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// Y values are in pixels. For example, down at 50 and up at 200 moves 150 > 120 and
			// refreshes; up at 160 moves only 110 and does nothing.
			if (startY >= 0 && ev.getY() - startY > PULL_DISTANCE && refreshListener != null
					&& !refreshing) {
				refreshing = true;
				refreshListener.onRefresh();
			}
			startY = -1;
			break;
		}
		// Every event still reaches ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}
}

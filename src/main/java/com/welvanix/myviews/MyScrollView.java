/*
 * Adds a damped overscroll pull to a ScrollView's first child. While the outer view sits at its
 * top or bottom edge, finger moves shift the child's own scroll offset by half the drag, within
 * about 100 pixels either way. On release with a nonzero child offset, it records that offset and
 * a tenth-size step, then posts message 0 to a handler built with this view. The static accessors
 * let code outside this class read and change the saved offset, the step and the bouncing flag.
 */
package com.welvanix.myviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import unnamed.MyScrollViewHandler;

public class MyScrollView extends ScrollView {

    private int savedScrollY = 0;
    private boolean isBouncing = false;
    private int bounceStep = 0;
    private static final int SCROLL_LIMIT = 100;
    private static final float SCROLL_DAMPING = 0.5f;
    Handler handler = new MyScrollViewHandler(this);

    public static View getContentView(MyScrollView view) {
        return view.contentView;
    }

    public MyScrollView(Context context) {
        super(context);
        this.context = context;
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public static int getSavedScrollY(MyScrollView view) {
        return view.savedScrollY;
    }

    public static void setSavedScrollY(MyScrollView view, int savedScrollY) {
        view.savedScrollY = savedScrollY;
    }

    public static boolean isBouncing(MyScrollView view) {
        return view.isBouncing;
    }

    public static int getBounceStep(MyScrollView view) {
        return view.bounceStep;
    }

    Context context;

    private View contentView;

    private float lastTouchY;

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            // Only the first child is tracked; with no children contentView stays null and
            // onTouchEvent falls back to plain ScrollView behaviour.
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Seeding the last Y on touch-down makes the first move's delta measure from where the
            // finger landed.
            lastTouchY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.onTouchEvent(ev);
        }
        handleTouch(ev);
        return super.onTouchEvent(ev);
    }

    private void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float currentY = ev.getY();
                // Positive when the finger moves up: going from y=300 to y=280 gives deltaY=20,
                // which shifts the child by 10 after damping; the casts drop fractional pixels.
                int deltaY = (int) (lastTouchY - currentY);
                lastTouchY = currentY;
                if (isAtScrollEdge()) {
                    int scrollY = contentView.getScrollY();
                    // The bound is checked before scrolling, so one move can carry the offset past
                    // it: at offset 95, a deltaY of 20 ends at 105, and later moves are ignored
                    // until release.
                    if (scrollY < SCROLL_LIMIT && scrollY > -SCROLL_LIMIT) {
                        contentView.scrollBy(0,
                                (int) (deltaY * SCROLL_DAMPING));
                        isBouncing = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Any leftover child offset, positive or negative, starts a bounce; a child
                // already at rest skips it.
                if (contentView.getScrollY() != 0) {
                    isBouncing = true;
                    startBounceBack();
                }
                break;
        }
    }

    public interface ScrollBottomListener {
        void onScrollBottom(boolean isBottom);
    }

    private boolean isAtScrollEdge() {
        boolean isScrollEdge = true;
        int contentViewHeight = contentView.getMeasuredHeight();
        int scrollViewHeight = this.getHeight();
        // This is the last scrollable Y; if the child is shorter than the view it is negative, so
        // only scrollY 0 counts as an edge.
        int maxScrollY = contentViewHeight - scrollViewHeight;
        int scrollY = getScrollY();
        // Anything between top and bottom is not an edge; at the bottom, the listener is told true
        // on every move checked there.
        if (scrollY != 0 && scrollY != maxScrollY) {
            isScrollEdge = false;
        } else if (scrollListener != null && scrollY == maxScrollY) {
            scrollListener.onScrollBottom(true);
        }
        return isScrollEdge;
    }

    private ScrollBottomListener scrollListener;

    // 记录偏移并按十分之一的步长交给 handler 逐步回弹
    private void startBounceBack() {
        savedScrollY = contentView.getScrollY();
        // Integer division: an offset of 57 gives step 5, and offsets from -9 to 9 give step 0.
        bounceStep = savedScrollY / 10;
        handler.sendEmptyMessage(0);
    }

    public void setScrollListener(ScrollBottomListener listener) {
        this.scrollListener = listener;
    }

}

// Stand-in for the android-wheel widget's WheelView: a small working wheel.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int SNAP_DURATION = 250;

	private WheelViewAdapter adapter;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private int currentItem;
	/** Pixels the items are moved from rest; positive means moved down, towards earlier items. */
	private int scrollingOffset;
	private boolean drawShadows = true;

	/** True from onScrollingStarted until onScrollingFinished. */
	private boolean scrolling;
	private boolean dragging;
	private boolean justifying;
	private float downY;
	private float lastTouchY;
	private int lastScrollerY;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;

	private int itemHeight;
	private final SparseArray<View> itemViews = new SparseArray<View>();
	private final List<View> spareViews = new ArrayList<View>();
	private Paint linePaint;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
		linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
		// The library's shadows fade from a dark grey, but these fade from mostly opaque white, so
		// the wheel's edges look different.
		int[] colors = new int[] {0xDDFFFFFF, 0x00FFFFFF};
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		scroller.forceFinished(true);
		adapter = viewAdapter;
		itemViews.clear();
		spareViews.clear();
		itemHeight = 0;
		// Unlike the library's setViewAdapter, which keeps the current item and only drops cached
		// views and the offset, this stub sets the current item back to 0. Choose an item only
		// after setting the adapter.
		currentItem = 0;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setDrawShadows(boolean drawShadows) {
		this.drawShadows = drawShadows;
		invalidate();
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int contentWidth() {
		return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
	}

	private void measureItem(View view, int width) {
		if (view.getLayoutParams() == null) {
			// A TextView without layout params fails in setText once it has been laid out.
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	private int getItemHeight(int width) {
		if (itemHeight > 0) {
			return itemHeight;
		}
		if (itemsCount() > 0) {
			View view = adapter.getItem(0, null, null);
			if (view != null) {
				measureItem(view, width);
				itemHeight = view.getMeasuredHeight();
				spareViews.add(view);
			}
		}
		if (itemHeight <= 0) {
			itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			width = Math.max(getSuggestedMinimumWidth(), (int) (120 * getResources().getDisplayMetrics().density));
		}
		int inner = Math.max(0, width - getPaddingLeft() - getPaddingRight());
		int height = getItemHeight(inner) * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		itemHeight = 0;
	}

	private View obtainView(int index, int width) {
		View cached = itemViews.get(index);
		if (cached == null && !spareViews.isEmpty()) {
			cached = spareViews.remove(spareViews.size() - 1);
		}
		View view = adapter.getItem(index, cached, null);
		if (view == null) {
			return null;
		}
		itemViews.put(index, view);
		if (view.isLayoutRequested() || view.getWidth() != width || view != cached) {
			measureItem(view, width);
		}
		return view;
	}

	private void recycleOutside(int first, int last) {
		for (int i = itemViews.size() - 1; i >= 0; i--) {
			int index = itemViews.keyAt(i);
			if (index < first || index > last) {
				spareViews.add(itemViews.valueAt(i));
				itemViews.removeAt(i);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (currentItem >= count) {
			currentItem = count - 1;
			scrollingOffset = 0;
		}
		int width = contentWidth();
		int h = getItemHeight(width);
		int top = getPaddingTop();
		int centerY = top + (getHeight() - top - getPaddingBottom()) / 2;
		int half = getHeight() / (2 * h) + 1;
		int first = Math.max(0, currentItem - half);
		int last = Math.min(count - 1, currentItem + half);
		recycleOutside(first, last);
		for (int i = first; i <= last; i++) {
			View view = obtainView(i, width);
			if (view == null) {
				continue;
			}
			int itemTop = centerY - h / 2 + (i - currentItem) * h + scrollingOffset;
			canvas.save();
			canvas.translate(getPaddingLeft(), itemTop + (h - view.getHeight()) / 2);
			view.draw(canvas);
			canvas.restore();
		}
		int lineTop = centerY - h / 2;
		int lineBottom = lineTop + h;
		if (drawShadows) {
			topShadow.setBounds(0, 0, getWidth(), lineTop);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, lineBottom, getWidth(), getHeight());
			bottomShadow.draw(canvas);
		}
		canvas.drawLine(getPaddingLeft(), lineTop, getWidth() - getPaddingRight(), lineTop, linePaint);
		canvas.drawLine(getPaddingLeft(), lineBottom, getWidth() - getPaddingRight(), lineBottom, linePaint);
	}

	/** Moves the items by delta pixels; returns true when stopped at the first or last item. */
	private boolean doScroll(int delta) {
		int count = itemsCount();
		if (count == 0) {
			scrollingOffset = 0;
			return true;
		}
		int h = getItemHeight(contentWidth());
		scrollingOffset += delta;
		int steps = scrollingOffset / h;
		int pos = currentItem - steps;
		boolean stopped = false;
		if (pos < 0) {
			pos = 0;
			scrollingOffset = 0;
			stopped = true;
		} else if (pos > count - 1) {
			pos = count - 1;
			scrollingOffset = 0;
			stopped = true;
		} else {
			scrollingOffset -= steps * h;
		}
		if (pos == 0 && scrollingOffset > 0 || pos == count - 1 && scrollingOffset < 0) {
			scrollingOffset = 0;
			stopped = true;
		}
		currentItem = pos;
		invalidate();
		return stopped;
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		justifying = false;
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/** Animates to the nearest item, then finishes scrolling. */
	private void justify() {
		int h = getItemHeight(contentWidth());
		int count = itemsCount();
		int delta;
		if (scrollingOffset > h / 2 && currentItem > 0) {
			delta = h - scrollingOffset;
		} else if (scrollingOffset < -h / 2 && currentItem < count - 1) {
			delta = -h - scrollingOffset;
		} else {
			delta = -scrollingOffset;
		}
		if (delta == 0) {
			finishScrolling();
			return;
		}
		justifying = true;
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, delta, SNAP_DURATION);
		postInvalidateOnAnimation();
	}

	private void fling(int velocityY) {
		justifying = false;
		lastScrollerY = 0;
		scroller.fling(0, 0, 0, velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		if (!scroller.computeScrollOffset()) {
			return;
		}
		int y = scroller.getCurrY();
		int delta = y - lastScrollerY;
		lastScrollerY = y;
		boolean stopped = delta != 0 && doScroll(delta);
		if (stopped && !scroller.isFinished()) {
			scroller.forceFinished(true);
		}
		if (scroller.isFinished()) {
			if (justifying && scrollingOffset == 0) {
				finishScrolling();
			} else {
				justify();
			}
		} else {
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			lastTouchY = downY;
			dragging = false;
			if (!scroller.isFinished()) {
				scroller.forceFinished(true);
				justifying = false;
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			if (!dragging && Math.abs(y - downY) > touchSlop) {
				dragging = true;
				lastTouchY = y;
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				startScrolling();
			}
			if (dragging) {
				int delta = (int) (y - lastTouchY);
				if (delta != 0) {
					lastTouchY += delta;
					doScroll(delta);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getYVelocity();
				if (Math.abs(velocity) > minFlingVelocity) {
					fling(velocity);
				} else {
					justify();
				}
			} else if (scrolling) {
				justify();
			} else {
				performClick();
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				justify();
			}
			endTouch();
			return true;
		default:
			return true;
		}
	}

	private void endTouch() {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}

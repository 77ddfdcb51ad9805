// Stand-in for the time-wheel library's WheelView: a small working text wheel.
package com.time.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int SNAP_DURATION = 300;

	private StrericWheelAdapter adapter;
	private int currentItem;
	/** Pixels the items are moved from rest; positive means moved down, towards earlier items. */
	private int scrollingOffset;
	private boolean cyclic;
	private Scroller scroller;
	private int lastScrollerY;
	private boolean dragging;
	private float downY;
	private float lastTouchY;
	private int touchSlop;
	private int itemHeight;
	private Paint textPaint;
	private Paint currentPaint;
	private Paint linePaint;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		itemHeight = (int) (36 * density);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		textPaint.setColor(Color.GRAY);
		currentPaint = new Paint(textPaint);
		currentPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
		currentPaint.setColor(Color.BLACK);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(Math.max(1f, density));
	}

	public void setAdapter(StrericWheelAdapter adapter) {
		scroller.forceFinished(true);
		this.adapter = adapter;
		scrollingOffset = 0;
		currentItem = clampIndex(currentItem);
		invalidate();
	}

	public void setCurrentItem(int index) {
		scroller.forceFinished(true);
		scrollingOffset = 0;
		// When the wheel is not cyclic, this stub moves an out-of-range index to the nearest end.
		// The library's setCurrentItem leaves the current item unchanged in that case. With no
		// adapter, this stub sets the item to 0, while the library ignores the call.
		currentItem = clampIndex(index);
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public String getCurrentItemValue() {
		return adapter == null ? null : adapter.getItem(currentItem);
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int clampIndex(int index) {
		int count = itemsCount();
		if (count == 0) {
			return 0;
		}
		if (cyclic) {
			return (index % count + count) % count;
		}
		return Math.max(0, Math.min(count - 1, index));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (60 * getResources().getDisplayMetrics().density) + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = itemsCount();
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float lineTop = centerY - itemHeight / 2f;
		float lineBottom = centerY + itemHeight / 2f;
		canvas.drawLine(getPaddingLeft(), lineTop, getWidth() - getPaddingRight(), lineTop, linePaint);
		canvas.drawLine(getPaddingLeft(), lineBottom, getWidth() - getPaddingRight(), lineBottom, linePaint);
		if (count == 0) {
			return;
		}
		int half = getHeight() / (2 * itemHeight) + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			Paint paint = i == 0 ? currentPaint : textPaint;
			Paint.FontMetrics metrics = paint.getFontMetrics();
			canvas.drawText(text, centerX, y - (metrics.ascent + metrics.descent) / 2f, paint);
		}
	}

	/** Moves the items by delta pixels, changing the current item (wrapping when cyclic). */
	private void doScroll(int delta) {
		int count = itemsCount();
		if (count == 0) {
			scrollingOffset = 0;
			return;
		}
		scrollingOffset += delta;
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (cyclic) {
			pos = (pos % count + count) % count;
			scrollingOffset -= steps * itemHeight;
		} else if (pos < 0 || pos > count - 1) {
			pos = Math.max(0, Math.min(count - 1, pos));
			scrollingOffset = 0;
		} else {
			scrollingOffset -= steps * itemHeight;
		}
		if (!cyclic && (pos == 0 && scrollingOffset > 0 || pos == count - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
		}
		currentItem = pos;
		invalidate();
	}

	/** Animates to the nearest item with the wheel's interpolator. */
	private void justify() {
		int count = itemsCount();
		int delta;
		if (scrollingOffset > itemHeight / 2 && (cyclic || currentItem > 0)) {
			delta = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2 && (cyclic || currentItem < count - 1)) {
			delta = -itemHeight - scrollingOffset;
		} else {
			delta = -scrollingOffset;
		}
		if (delta == 0) {
			return;
		}
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, delta, SNAP_DURATION);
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
		if (delta != 0) {
			doScroll(delta);
		}
		if (scroller.isFinished()) {
			if (scrollingOffset != 0) {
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
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			downY = event.getY();
			lastTouchY = downY;
			dragging = false;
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
			if (!dragging) {
				performClick();
			}
			dragging = false;
			// Releasing the wheel here only snaps it to the nearest item. The library's wheel also
			// keeps scrolling after a fling.
			justify();
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			justify();
			return true;
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}

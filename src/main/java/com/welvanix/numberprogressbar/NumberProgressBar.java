/*
 * View that draws a thin reached bar, a percentage label just after it, and a grey unreached bar
 * over the remaining width. setMax ignores values of 0 or below, setProgress clamps into 0..max,
 * and both trigger a redraw. The wanted height comes from the text size.
 */
package com.welvanix.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar with its percentage written at the end of the reached part.
 */
public class NumberProgressBar extends View {

	private int max = 100;
	private int progress = 0;
	private final Paint reached = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreached = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		reached.setColor(Color.rgb(4, 149, 224));
		unreached.setColor(Color.rgb(204, 204, 204));
		text.setColor(Color.rgb(4, 149, 224));
		text.setTextSize(24);
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		if (max > 0) {
			this.max = max;
			invalidate();
		}
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		// Clamped against max at the time of the call: with max 100, 150 becomes 100 and -5
		// becomes 0.
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted height is 1.5 text heights plus vertical padding. Text size 24 with no
		// padding asks for 36 px, which resolveSize may shrink to the parent's limit.
		int h = (int) (text.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Integer percent, rounded down: progress 1 of max 3 shows 33%.
		String label = progress * 100 / max + "%";
		float textWidth = text.measureText(label);
		float left = getPaddingLeft();
		// The track leaves room for the label plus 8 px, which is 4 px on each side of it. The
		// unreached bar therefore always ends exactly at the right padding.
		float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 8;
		float cy = getHeight() / 2f;
		float end = left + width * progress / max;
		canvas.drawRect(left, cy - 2, end, cy + 2, reached);
		// Shifting by half of descent plus ascent centres the text vertically on cy.
		canvas.drawText(label, end + 4, cy - (text.descent() + text.ascent()) / 2, text);
		canvas.drawRect(end + textWidth + 8, cy - 2, left + width + textWidth + 8, cy + 2, unreached);
	}
}

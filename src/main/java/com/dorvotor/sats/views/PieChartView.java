/*
 * Draws an outlined circle with a filled wedge that starts at the top and sweeps clockwise in
 * proportion to the value out of 100. The wedge is drawn first and the outline over it, both
 * inside the largest square that fits within the padding. setValue redraws at once.
 */
package com.dorvotor.sats.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle filled, as a pie slice from the top, in proportion to a class-profile value: a
 * percentage, 0 (empty) to 100 (full).
 */
public class PieChartView extends View {

	private static final int MAX_VALUE = 100;

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	private int mValue;

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		// Two density-independent pixels, converted to pixels for this screen.
		mCirclePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mCirclePaint.setColor(Color.GRAY);
		mFillPaint.setStyle(Paint.Style.FILL);
		mFillPaint.setColor(Color.rgb(0x6a, 0x2c, 0x91));
	}

	public void setValue(int value) {
		mValue = value;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The outline is stroked centred on the bounds, so insetting by its width keeps it from
		// being clipped at the view's edges.
		float inset = mCirclePaint.getStrokeWidth();
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) - 2 * inset;
		// When padding and outline leave no room for a square, nothing is drawn.
		if (size <= 0) {
			return;
		}
		float left = getPaddingLeft() + inset;
		float top = getPaddingTop() + inset;
		mBounds.set(left, top, left + size, top + size);
		// -90 degrees is the top. A value of 25 sweeps 360 * 25 / 100 = 90 degrees, a quarter
		// turn; multiplying by the float first keeps the integer division from truncating.
		canvas.drawArc(mBounds, -90, 360f * mValue / MAX_VALUE, true, mFillPaint);
		canvas.drawOval(mBounds, mCirclePaint);
	}
}

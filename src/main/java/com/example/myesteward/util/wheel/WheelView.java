/*
 * Draws two lines that frame the centred row, on top of the children.
 */
package com.example.myesteward.util.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 滚轮选择控件：在TosGallery上画出选中项的上下边线
 */
public class WheelView extends TosGallery {
	private final Paint mLinePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setColor(0xFFC8102E);
		// Stroke width of 2 dp, converted to pixels.
		mLinePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The same centred row position that TosGallery's layout gives at zero drag offset.
		float top = (getHeight() - getItemHeight()) / 2f;
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, top + getItemHeight(), getWidth(), top + getItemHeight(), mLinePaint);
	}
}

/*
 * Shows every adapter item as a vertical column of rows, centred on the selected item, in a view
 * three rows tall. Dragging adds to an offset, and each time the offset passes half a row the
 * selection moves by one, wrapping at the ends when cycling is on. On release the offset resets,
 * so the selected row snaps back to the centre. If the selection differs from where the touch
 * began, the listener is told.
 */
package com.example.myesteward.util.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 纵向滚动选择：选中项居中，手指拖动换项，松手后对齐
 */
public class TosGallery extends TosAdapterView<Adapter> {

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}

	/** 是否循环滚动 */
	private boolean mScrollCycle = true;
	/** 拖动的偏移 */
	private float mOffset;
	private float mLastY;
	private int mDownPosition;

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mSelectedPosition = 0;
		mOffset = 0;
		removeAllViews();
		// Creates one child per item with no recycling, so the child count always equals the
		// adapter count.
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}

	public void setScrollCycle(boolean scrollCycle) {
		mScrollCycle = scrollCycle;
		requestLayout();
	}

	/** 单项的高度 */
	protected int getItemHeight() {
		// Every row is assumed to be as tall as the first child. Layout and touch handling both
		// use this height.
		return getChildCount() == 0 ? 0 : getChildAt(0).getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int itemHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int height = child.getLayoutParams() != null && child.getLayoutParams().height > 0
					? MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), height);
			itemHeight = Math.max(itemHeight, child.getMeasuredHeight());
		}
		// Asks for three rows, with resolveSize keeping the request within the parent's limits.
		setMeasuredDimension(width, resolveSize(itemHeight * 3, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int itemHeight = getItemHeight();
		// Top edge of the selected row: centred vertically, then shifted by the current drag
		// offset.
		int top = (b - t - itemHeight) / 2 + (int) mOffset;
		for (int i = 0; i < count; i++) {
			int distance = i - mSelectedPosition;
			if (mScrollCycle && count > 0) {
				// Wraps the distance so that every item sits within about half the count of the
				// selection. With 5 items, selection 0 and i = 4: (4 + 5 + 2) % 5 - 2 = -1, so
				// item 4 sits just above the selection.
				distance = ((distance % count) + count + count / 2) % count - count / 2;
			}
			View child = getChildAt(i);
			child.layout(0, top + distance * itemHeight, r - l, top + (distance + 1) * itemHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = getChildCount();
		int itemHeight = getItemHeight();
		if (count == 0 || itemHeight == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			// Remembers where the touch started, so that release reports only a real change.
			mDownPosition = mSelectedPosition;
			break;
		case MotionEvent.ACTION_MOVE:
			mOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// Dragging down by more than half a row selects the previous item. With 40-pixel rows,
			// an offset of 25 moves the selection back by one and leaves an offset of -15. Without
			// cycling, the selection stops at 0.
			while (mOffset > itemHeight / 2f && (mScrollCycle || mSelectedPosition > 0)) {
				mSelectedPosition = (mSelectedPosition - 1 + count) % count;
				mOffset -= itemHeight;
			}
			while (mOffset < -itemHeight / 2f && (mScrollCycle || mSelectedPosition < count - 1)) {
				mSelectedPosition = (mSelectedPosition + 1) % count;
				mOffset += itemHeight;
			}
			// Clamps the offset so that, even at the non-cycling ends, the selected row never
			// drifts more than half a row from centre.
			mOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, mOffset));
			requestLayout();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mOffset = 0;
			requestLayout();
			if (mSelectedPosition != mDownPosition) {
				fireSelected();
			}
			break;
		}
		// Consumes every event once items exist; this is needed so that MOVE and UP events keep
		// arriving.
		return true;
	}
}

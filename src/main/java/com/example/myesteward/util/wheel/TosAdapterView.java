/*
 * Base for views that take their children from an adapter and keep a selected position. Subclasses
 * move mSelectedPosition and then call fireSelected to report the change to the listener, if one
 * is set.
 */
package com.example.myesteward.util.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 由适配器提供子项、记录选中项的容器
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

	/** 选中项改变 */
	public interface OnItemSelectedListener {
		void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(TosAdapterView<?> parent);
	}

	protected T mAdapter;
	/**
	 * Used as an index both into the adapter and into the children. fireSelected therefore assumes
	 * child i shows adapter item i, as TosGallery's setAdapter arranges.
	 */
	protected int mSelectedPosition;
	private OnItemSelectedListener mOnItemSelectedListener;

	public TosAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	/** 通知选中项 */
	protected void fireSelected() {
		// The listener is optional; without one, the selection changes silently.
		if (mOnItemSelectedListener != null) {
			mOnItemSelectedListener.onItemSelected(this, getChildAt(mSelectedPosition), mSelectedPosition,
					mAdapter.getItemId(mSelectedPosition));
		}
	}
}

/*
 * Title bar layout that finds its child views by id on each call, so its children must already be
 * inflated; the back view finishes the given activity and the right view passes taps to a
 * listener.
 */
package com.example.estewardslib.util;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrito.estewardslib.R;

/**
 * 标题栏（layout_header）：左侧返回、中间标题、右侧文字按钮
 */
public class HeaderLayout extends LinearLayout {

	/** 右侧按钮点击 */
	public interface onRightClickListener {
		void onClick();
	}

	public HeaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitle(String title) {
		((TextView) findViewById(R.id.title_layout)).setText(title);
	}

	/** 显示返回按钮，点击关闭页面 */
	public void showBack(final Activity activity) {
		View back = findViewById(R.id.left_layout);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	public void setRight(String text, final onRightClickListener listener) {
		// The right view must be a TextView, because it is cast before setText.
		TextView right = (TextView) findViewById(R.id.right_layout);
		right.setText(text);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is used as given, so a null one throws on the first tap.
				listener.onClick();
			}
		});
	}
}

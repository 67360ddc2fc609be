/*
 * Finds the title bar in the activity once, at construction, and sets it up as title only, title
 * with back, or both plus a right button.
 */
package com.example.estewardslib.util;

import android.app.Activity;
import android.content.Context;

import com.obrito.estewardslib.R;

/**
 * 页面标题栏，布局中须 include layout_header
 */
public class Header {
	private final Activity activity;
	private final HeaderLayout headerLayout;

	public Header(Activity activity, Context context) {
		this.activity = activity;
		// This is null if the activity's content has no navi_bar yet, and every later call would
		// then throw.
		headerLayout = (HeaderLayout) activity.findViewById(R.id.navi_bar);
	}

	/** 标题和返回按钮 */
	public void initNaviBar(String title) {
		headerLayout.setTitle(title);
		headerLayout.showBack(activity);
	}

	/** 标题、返回按钮和右侧按钮 */
	public void initNaviBarForRight(String title, String rightText, HeaderLayout.onRightClickListener listener) {
		initNaviBar(title);
		headerLayout.setRight(rightText, listener);
	}

	/** 只有标题 */
	public void initNaviBarNoBtn(String title) {
		headerLayout.setTitle(title);
	}
}

/*
 * Popup with two choice buttons that call the caller's listener, which must tell them apart by
 * view id, and a cancel button that only dismisses the popup.
 */
package com.example.myesteward.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.seldatra.myesteward.R;

/**
 * 选择照片的弹出框：拍照、相册、取消
 */
public class CameraPopupWindow extends PopupWindow {

	public CameraPopupWindow(Activity context, View.OnClickListener itemOnclick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, since the popup window hosts the view itself.
		View view = inflater.inflate(R.layout.camera_alert_dialog, null);
		view.findViewById(R.id.open_camera).setOnClickListener(itemOnclick);
		view.findViewById(R.id.pick_image).setOnClickListener(itemOnclick);
		view.findViewById(R.id.camera_cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so while it is shown it takes key input such as back away from the activity.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}

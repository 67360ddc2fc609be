/*
 * Full-width bottom popup with one action, iphone_tv, passed to the caller's listener, and a
 * cancel view that only dismisses; it is built the same way as the photo choice popup, with the
 * same animation and translucent background.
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
 * 私人秘书服务的客服弹出框：拨打客服电话、取消
 */
public class CustomerSrivicePopUpWindow extends PopupWindow {

	public CustomerSrivicePopUpWindow(Activity context, View.OnClickListener itemOnclick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent because the popup supplies its own window.
		View view = inflater.inflate(R.layout.service_alert_dialog, null);
		view.findViewById(R.id.iphone_tv).setOnClickListener(itemOnclick);
		view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}

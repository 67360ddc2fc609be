/*
 * Counts down a verification-code button. Each tick shows the whole seconds left, floored by
 * integer division so 59999 ms shows 59, and disables the button on a grey background. The finish
 * re-enables it with a label picked by type.
 */
package com.example.myesteward.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import com.seldatra.myesteward.R;

public class TimeCountTwo extends CountDownTimer {
	private TextView textView;
	private EditText editText1;
	private EditText editText2;
	private int type;

	/**
	 * Leaves type at 0 and both edit texts null, so the finish shows the type-0 label and skips
	 * every focus change.
	 */
	public TimeCountTwo(long millisInFuture,
			long countDownInterval, TextView textView) {
		super(millisInFuture, countDownInterval);
		this.textView = textView;
	}

	// type为0时计时结束显示"重新发送"，否则显示"获取验证码"
	public TimeCountTwo(long millisInFuture,
			long countDownInterval, TextView textView, EditText editText1,
			EditText editText2,int type) {
		super(millisInFuture, countDownInterval);
		this.textView = textView;
		this.editText1 = editText1;
		this.editText2 = editText2;
		this.type = type;
	}

	// 计时完毕后的状态改变
	public void onFinish() {
		// 计时完成后，按钮状态改变
		if (type == 0) {
			textView.setText("重新发送");
		} else {
			textView.setText("获取验证码");
		}
		textView.setEnabled(true);
		textView.setTextColor(Color.rgb(255, 255, 255));
		textView.setBackgroundResource(R.drawable.shape_btn_black);
		// editText2 is touched only when editText1 is set, so pass both or neither.
		if (editText1 != null) {
			editText1.setFocusable(true);
			editText1.setFocusableInTouchMode(true);
			editText2.setFocusable(true);
			editText2.setFocusableInTouchMode(true);
		}
	}

	// 计时过程中的状态改变
	public void onTick(long millisUntilFinished) {
		// 计时过程中，不可以点击获取验证码的按钮,让编辑框失去焦点，不能获取焦点，不可以编辑。
		textView.setText(millisUntilFinished / 1000 + "s后重新发送");
		textView.setEnabled(false);
		textView.setTextColor(Color.rgb(255, 255, 255));
		textView.setBackgroundResource(R.drawable.shape_hui);
		if (editText1 != null) {
			editText1.setFocusable(false);
			editText1.requestFocus();
			editText1.setFocusableInTouchMode(false);
			editText2.setFocusable(false);
			editText2.requestFocus();
			editText2.setFocusableInTouchMode(false);
		}
	}
}

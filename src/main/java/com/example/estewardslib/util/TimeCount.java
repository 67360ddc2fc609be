/*
 * Countdown for a resend button. Each tick shows the seconds left and greys out and disables the
 * TextView, and onFinish restores white text and makes it clickable again. When an EditText is
 * given, it cannot take focus during the countdown.
 */
package com.example.estewardslib.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import com.obrito.estewardslib.R;

/**
 * 倒计时功能
 * 
 */
public class TimeCount extends CountDownTimer {
	private TextView textView;
	/** 光标*/
	private EditText editText;
	/**
	 * The three-argument constructor leaves this at 0, so onFinish then shows the resend label.
	 */
	private int type;
	public TimeCount(long millisInFuture, long countDownInterval,TextView textView) {
		super(millisInFuture, countDownInterval);//参数依次为总时长和计时的时间间隔
		this.textView = textView;
	}
	public TimeCount(long millisInFuture, long countDownInterval,TextView textView,EditText editText,int type) {
		super(millisInFuture, countDownInterval);//参数依次为总时长和计时的时间间隔
		this.textView = textView;
		this.editText = editText;
		this.type = type;
		
	}
    @Override
    public void onFinish() {//计时完毕时触发
    	if(type ==0){
    		textView.setText("重新发送");
    	}else{
    		textView.setText("获取验证码");
    	}
		textView.setEnabled(true);
		textView.setTextColor(Color.rgb(255, 255, 255));
		textView.setBackgroundResource(R.drawable.shape_btn_black);
		if (editText != null) {
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
		}
	
    }
    @Override
    public void onTick(long millisUntilFinished) {//计时过程显示
    	// Integer division rounds down: with 59400 ms left, the text shows 59.
    	textView.setText(millisUntilFinished / 1000 +"s后重新发送");
    	textView.setEnabled(false);
		textView.setTextColor(Color.rgb(153, 153, 153));
		textView.setBackgroundResource(R.drawable.shape_hui);
		if (editText != null) {
			editText.setFocusable(false);
			editText.requestFocus();
			editText.setFocusableInTouchMode(false);
		}
    }
}

/*
 * Template activity base: onCreate strips the title bar, keeps the keyboard hidden, sets the
 * subclass layout, then calls initView, setListener and initData in that fixed order. It also
 * gives subclasses and OptData shared helpers: a pooled background executor, a wait dialog built
 * on first use, and keyboard dismissal on taps that reach the activity.
 */
package com.example.estewardslib.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.example.estewardslib.util.Header;
import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.ThreadPoolFactory;
import com.example.estewardslib.util.WaitProgressDialog;

public abstract class BaseActivity extends Activity{
	/** context*/
	public Context context;
	/** wating_dialog*/
	private WaitProgressDialog wating_dialog;
	/** 等待提示文字*/
	protected final String wating_txt = "请稍等...";
	/** 下拉数据显示位置*/
	public static int dialog_pos = 0;
	/** 下拉dialog*/
	Dialog dialogViews;
	/** 确认按钮*/
	public Button btqd;
	/** spinner*/
	public String spinner;
	/** aler_dialog*/
	public Dialog aler_Dialog;
	/** act*/
	public Activity act;
	/** 下拉框*/
	public Dialog dialog;
	/** header*/
	public Header mHeader;
	/** inputmanager*/
	InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the window rejects feature requests once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 隐藏软键盘
		// A subclass that returns 0 gets no layout here and may set its content itself.
		int id = getLayoutId(); 
		
		//设置布局
		if (id != 0) {
			setContentView(id);
		}
		// Fetched before the subclass hooks run, so onTouchEvent can use it from the first touch.
		manager =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		act = this;
		context = act;
		initView(); 
		setListener();
		initData();
	}

	/**
	 * 线程处理
	 * @param runnable
	 */
	public void threadExecute(Runnable runnable){
		// OptData.readData casts its activity to BaseActivity and queues its work through this
		// method.
		ThreadPoolFactory threadPoolFactory = ThreadPoolFactory.getInstance();
		threadPoolFactory.execute(runnable);
	}

	/**
	 * <p>
	 * 获取数据
	 * @return
	 */
	public <T> OptData<T> getOptData() {
		return new OptData<T>(this);
	}

	/** 获取布局id*/
	protected abstract int getLayoutId();
	/** 初始化控件*/
	protected abstract void initView();
	/** 设置监听*/
	protected abstract void setListener();
	/** 初始化数据*/
	protected abstract void initData();

	/**
	 * 关闭下拉框
	 */
	protected void hideDialog() {
		if (dialogViews != null) {
			dialogViews.dismiss();
		}
	}
	/**
	 * 点击空白处隐藏软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed reach this method; on press, the keyboard of
		// the focused view is closed.
		if(event.getAction()==MotionEvent.ACTION_DOWN)//按下
		{			
			if(getCurrentFocus()!=null&&
					getCurrentFocus().getWindowToken()!=null)
			{
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/** 初始化头*/
	protected void initHeader(){
		mHeader = new Header(this, this);
	}
	/** 显示dialog**/
	public void showProgressBar() {
		// One dialog per activity, created on first use and then reused; hideProgressBar only
		// hides it and does not dismiss it.
		if(wating_dialog == null)
			wating_dialog = new WaitProgressDialog(context);
		wating_dialog.show();
	}

	/** 关闭dialog**/
	public void hideProgressBar() {
		if(wating_dialog != null)
			wating_dialog.hide();
	}

}

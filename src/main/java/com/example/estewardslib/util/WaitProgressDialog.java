/*
 * Builds a loading dialog in code: a LinearLayout holding an animated ImageView and a TextView,
 * placed in a Dialog styled with R.style.noneblackbg_dialog. It works in two ways. An instance
 * builds one dialog in the constructor and keeps it in loadingDialog, which show, hide, setTipStr,
 * setCancel and setOnCancel then drive. The static show overloads instead build, show and return a
 * separate dialog through creatDialog, which the caller must dismiss itself; the instance methods
 * never touch that dialog.
 */
package com.example.estewardslib.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrito.estewardslib.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WaitProgressDialog {
    
    /**
     * Created once in the constructor and reused by every instance method, so show and hide can be
     * called repeatedly on the same window.
     */
    Dialog loadingDialog;
    
    public WaitProgressDialog(Context context){
        // Base unit for all sizes here: if dp2px(5, context) returns 10, the image is 90 by 90 px,
        // the text gets 20 px margins and the image 60 px left and right.
        int fivedp_px = PixelUtils.dp2px(5, context);
        LinearLayout.LayoutParams text_content = null ;
        LinearLayout.LayoutParams img_content = null;
        //设置背景透明的
        boolean isCancel = true;
        // Both flags are fixed locals, so an instance starts cancelable with the back key until
        // setCancel changes it, and only the vertical branch below runs.
        boolean isRight = false;
        text_content = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        img_content =new LinearLayout.LayoutParams(fivedp_px*9, fivedp_px*9);
            
    
        // 设置dialog的水平纵向展示
        LinearLayout main = new LinearLayout(context);
        main.setBackgroundColor(Color.TRANSPARENT);
        // 判断是横向还是纵向
        if (isRight) {
                main.setOrientation(LinearLayout.HORIZONTAL);
                text_content.setMargins(2 * fivedp_px, 0, 7 * fivedp_px, 0);
                img_content.setMargins(7 * fivedp_px, 5 * fivedp_px, 0, 5 * fivedp_px);
        } else {
                main.setOrientation(LinearLayout.VERTICAL);
                text_content.setMargins(2 * fivedp_px, 2 * fivedp_px, 2 * fivedp_px,
                                2 * fivedp_px);
                img_content.setMargins(6 * fivedp_px, 2 * fivedp_px, 6 * fivedp_px,
                                2 * fivedp_px);
        }

        main.setGravity(Gravity.CENTER);

        // 添加图片
        ImageView spaceshipImage = new ImageView(context);

        LinearLayout.LayoutParams wrap_contents = new LinearLayout.LayoutParams( 
                LayoutParams.WRAP_CONTENT, 
                LayoutParams.WRAP_CONTENT); 
        spaceshipImage.setLayoutParams(wrap_contents);
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.loading_icon1,
                        spaceshipImage);// 加载图片
        // Kept in the field, not a local, because setTipStr changes this text after construction.
        tipTextView = new TextView(context);// 提示文字
        tipTextView.setTextColor(Color.WHITE);
        
        tipTextView.setText("请稍候...");// 设置加载信息
        // 创建加载动画
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.loading_animation);
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        // 创建自定义样式dialog
        loadingDialog = new Dialog(context, R.style.noneblackbg_dialog);
        loadingDialog.setCancelable(isCancel);// 可以用“返回键”取消
        main.addView(spaceshipImage, img_content);// 设置动画的布局
        main.addView(tipTextView, text_content);// 设置添加内容布局
        LinearLayout.LayoutParams wrap_content = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingDialog.setContentView(main, wrap_content);// 设置布局
    }
    /**
     * 显示对话框
     */
    public void show(){
        // Any exception from Dialog.show is caught and dropped, so a failed show returns quietly.
        try {
            loadingDialog.show();
        } catch (Exception e) {

        }
    }
    /**
     * 隐藏
     */
    public void hide() {
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {

        }
    }
    TextView tipTextView ;
    /**
     * 设置提示信息
     */
    public void setTipStr(String str){
    	// Concatenating with an empty string turns a null argument into the text "null" instead of
    	// throwing.
    	tipTextView.setText(""+str); 
    }    
	public static Dialog show(final Context context, boolean isCancel,
			boolean isRight) {
		// Passes an empty message, which creatDialog treats as absent, so the default text stays.
		return creatDialog(context, "", isCancel, isRight);
	}
	public void setCancel(boolean isCancel){
		// Affects only the instance dialog; dialogs returned by the static show methods are
		// changed through the returned object.
		loadingDialog.setCancelable(isCancel);
	}
	public static Dialog show(final Context context, String msg, boolean isCancel,
			boolean isRight) {
		return creatDialog(context, msg, isCancel, isRight);
	}

    /**
     * @param context   上下文
     * @param msg 要显示的文本,默认"请稍候..."
     * @param isCancel 返回键是否取消 true/false
     * @param isRight 是否显示在右侧，true(横向)/false(显示在下面，纵向)
     * @return 显示的dialog,用于关闭
     */
	private static Dialog creatDialog(final Context context, String msg,
			boolean isCancel, boolean isRight) {
		// Sizes are multiples of one dp: the image is 30 by 30 dp, and with isRight true the text
		// gets 10 dp left and 35 dp right while the image gets 35 dp left and 25 dp top and
		// bottom.
		int dp_px = PixelUtils.dp2px(1, context);
		LinearLayout.LayoutParams wrap_content = null;
		LinearLayout.LayoutParams img_content = null;
		wrap_content = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		img_content = new LinearLayout.LayoutParams(30 * dp_px,
				30 * dp_px);

		// 设置背景：
		LinearLayout main = new LinearLayout(context);
		//不透明背景
		main.setBackgroundColor(Color.WHITE);

		if (isRight) {// 横向显示
			main.setOrientation(LinearLayout.HORIZONTAL);
			wrap_content.setMargins(10 * dp_px, 0, 35 * dp_px, 0);
			img_content.setMargins(35 * dp_px, 25 * dp_px, 0, 25 * dp_px);
		} else {
			main.setOrientation(LinearLayout.VERTICAL);
			wrap_content.setMargins(10 * dp_px, 5 * dp_px, 10 * dp_px, 15 * dp_px);
			img_content.setMargins(35 * dp_px, 25 * dp_px, 35 * dp_px, 0);
		}

		main.setGravity(Gravity.CENTER);
		// 添加图片
		ImageView spaceshipImage = new ImageView(context);
		// Sets the drawable directly, so unlike the constructor this path does not depend on
		// ImageLoader.
		spaceshipImage.setImageResource(R.drawable.loading_icon1);
		// 提示文本
		TextView tipTextView = new TextView(context);// 提示文字
		tipTextView.setText("请稍候...");// 设置加载信息
		// 创建一个自定义动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);// 添加动画
		// Null or empty msg keeps the default text; any other value replaces it.
		if (msg != null && !"".equals(msg)) {
			tipTextView.setText(msg);
		}
		Dialog loadingDialog = new Dialog(context, R.style.noneblackbg_dialog);
		loadingDialog.setCancelable(isCancel);// 返回键是否取消
		main.addView(spaceshipImage, img_content);
		main.addView(tipTextView, wrap_content);
		loadingDialog.setContentView(main, wrap_content);
		// Shown before returning, so callers get a visible dialog and own dismissing it.
		loadingDialog.show();// 显示dialog
		return loadingDialog;
	}
    public void setOnCancel(DialogInterface.OnCancelListener cancel){
    	// The listener runs when this instance's dialog is cancelled, for example by the back key
    	// while cancelable.
    	if (loadingDialog != null) {
			loadingDialog.setOnCancelListener(cancel);
		}
    }    
}

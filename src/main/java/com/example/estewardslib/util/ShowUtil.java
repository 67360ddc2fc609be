/*
 * Shows short toasts but drops any toast requested within three seconds of the last one shown. The
 * timestamp is static, so the limit applies across the whole app.
 */
package com.example.estewardslib.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 
 * 显示相关的工具类
 * 
 * 
 */
public class ShowUtil {
	
  /**
   * 显示时间
   */
  private static final int TIME_LENGTH = Toast.LENGTH_SHORT;
  
  /**
   * 字符串资源提示框(Toast)
   * 
   * @param context
   *            context
   * @param strResId
   *            字符串资源Id
   */
public static void showToast(Context context, int strResId) {
    if (!isFastDoubleClick()) {
      Toast.makeText(context, context.getString(strResId), TIME_LENGTH)
          .show();
    }
  }
  
  /**
   * 显示Toast
   * 
   * @param context
   *            context
   * @param content
   *            内容
   */
  public static void showToast(Context context, String content) {
	  if(!isFastDoubleClick()){
		  Toast.makeText(context, content, TIME_LENGTH).show();
	  }
  }
  
  /**
   * 点击判断
   */
  private static long lastClickTime = 0;  
  public static boolean isFastDoubleClick() {  
      long time = System.currentTimeMillis();   
      long timeD = time - lastClickTime;  
      boolean falg = false;
      // First call: lastClickTime is 0, so the gap is huge, the call passes and its time is
      // recorded. A call 1200 ms later falls inside 3000, so it is suppressed and the time is not
      // updated. A call 3100 ms after the first passes again.
      if ( 0 < timeD && timeD< 3000 ) {   
          falg= true;  
      } else {
    	  lastClickTime = time;   
    	  falg= false;  
      }
      return falg;  
  } 
  
  
 
  
}

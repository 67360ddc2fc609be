/*
 * Runs a QueryData's callData on the host activity's thread pool, parses the returned JSON into T,
 * and passes the result through a Handler to showData. The host must match the method used:
 * readData casts it to BaseActivity and readDatam casts it to PayBaseActivity, and a mismatch
 * throws ClassCastException.
 */
package com.example.estewardslib.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.base.PayBaseActivity;

/**
 * 
 * Activity用于获取数据的工具类
 * 
 * 
 */
public final class OptData<T> {
  
  /**
   * 所在Activity
   */
  private final Activity activity;
 
  /**
   * 
   * 构造函数
   * 
   * @param activity
   * 
   */
  public OptData(Activity activity) {
    this.activity = activity;
  }

 
  public void show() {
    ShowUtil.showToast(activity, "请求超时！");
  }
 
  /**
   * Created with the no-argument Handler constructor, so results are delivered on the thread that
   * built this OptData, normally the UI thread.
   */
  private final ShowDataHandler showDataHandler = new ShowDataHandler();
  
  /**
   * 查询数据接口
   */
  private QueryData<T> queryData;
  
  /**
   * 读取数据
   * 
   * @param query
   *            查询接口实例
   * @param clazz
   *            类名
   */
  public void readData(QueryData<T> query, final Class<T> clazz) {
    queryData = query;
    ((BaseActivity)activity).threadExecute(new Runnable() {
      @Override
      public void run() {
        // getQueryData() is read when the task runs, not when it is queued, so a later readData
        // call on the same instance can replace the query that this task uses.
        String jsonString = getQueryData().callData();
        IDataParse<T> dataparse = DataParseFactory.newDataParse("json");
        T data = dataparse.toBean(jsonString, clazz);
        showData(data);
      }
    });
  }

 /**
  * 读取数据（支付页面）
  * 
  * @param query
  *            查询接口实例
  * @param clazz
  *            类名
  */
  public void readDatam(QueryData<T> query, final Class<T> clazz) {
	    queryData = query;
	    ((PayBaseActivity)activity).threadExecute(new Runnable() {
	      @Override
	      public void run() {
	        String jsonString = getQueryData().callData();
	        IDataParse<T> dataparse = DataParseFactory.newDataParse("json");
	        T data = dataparse.toBean(jsonString, clazz);
	        showData(data);
	      }
	    });
	  }
  
  
  
  
  
  /**
   * 在支付页面执行查询，不解析结果
   */
  public void readDatam() {

	((PayBaseActivity)activity).threadExecute(new Runnable() {

      @Override
      public void run() {
        // Needs queryData set by an earlier readDatam or readData call with arguments; the
        // returned string is dropped.
        queryData.callData();

      }
    });

  }
  
  /**
   * 执行查询，不解析结果
   */
  public void readData() {

		((BaseActivity)activity).threadExecute(new Runnable() {

      @Override
      public void run() {
        queryData.callData();

      }
    });

  }

  /**
   * 
   * 异步调用方法的handler
   * 
   * 
   */
  private class ShowDataHandler extends Handler {

    @Override
    public void handleMessage(Message message) {
      // Both branches pass the result, possibly null, to showData; the toast is added only when
      // the result is null and Util.isNet returns true.
      if (message.obj != null || !Util.isNet(activity)) {
        getQueryData().showData((T) message.obj);
      } else {
        ShowUtil.showToast(activity, "服务器不可访问或者json数据解析出错");
        getQueryData().showData((T) message.obj);
      }
    }
  }

  /**
   * 
   * 展示数据
   * 
   * @param data
   *            data
   */
  private void showData(T data) {
    Message msg = showDataHandler.obtainMessage();
    msg.obj = data;
    msg.sendToTarget();
  }

  /**
   * 
   * 获取queryData
   * 
   * @return queryData
   */
  public QueryData<T> getQueryData() {
    return queryData;
  }

  
}

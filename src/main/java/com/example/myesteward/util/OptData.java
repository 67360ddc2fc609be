/*
 * Runs a QueryData request on the owning activity's worker pool, parses the returned string into a
 * bean of the given class and hands it back on the thread that created this object. The query sits
 * in one field that both the background task and the handler read, so an instance serves one
 * request at a time. The read variants differ only in which activity type they cast to for
 * threadExecute.
 */
package com.example.myesteward.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.example.estewardslib.base.BaseActivity;
import com.example.estewardslib.base.PayBaseActivity;
import com.example.estewardslib.util.DataParseFactory;
import com.example.estewardslib.util.IDataParse;
import com.example.estewardslib.util.QueryData;
import com.example.estewardslib.util.ShowUtil;
import com.example.estewardslib.util.Util;
import com.example.myesteward.HomePageActivity;

public final class OptData<T> {
	private final Activity activity;
	/**
	 * The Handler is created with the object, so it binds to the creating thread's Looper;
	 * construct OptData on the UI thread for showData to run there.
	 */
	private final ShowDataHandler showDataHandler = new ShowDataHandler();

	public OptData(Activity activity) {
		this.activity = activity;
	}

	public void readData(final QueryData<T> data, final Class<T> cls) {
		this.queryData = data;
		((BaseActivity)activity).threadExecute(new Runnable() {
			public void run() {
				// Runs off the UI thread; the parse result may be null and is passed on either
				// way.
				String json_data = getQueryData().callData();
				IDataParse<T> dataparse = DataParseFactory.newDataParse("json");
				T obj = dataparse.toBean(json_data, cls);
				showData(obj);
			}
		});
	}
	public void readDatam(final QueryData<T> data, final Class<T> cls) {
		this.queryData = data;
		((PayBaseActivity)activity).threadExecute(new Runnable() {
			public void run() {
				String json_data = getQueryData().callData();
				IDataParse<T> dataparse = DataParseFactory.newDataParse("json");
				T obj = dataparse.toBean(json_data, cls);
				showData(obj);
			}
		});
	}
	public void readDatah(final QueryData<T> data, final Class<T> cls) {
		this.queryData = data;
		((HomePageActivity)activity).threadExecute(new Runnable() {
			public void run() {
				String json_data = getQueryData().callData();
				IDataParse<T> dataparse = DataParseFactory.newDataParse("json");
				T obj = dataparse.toBean(json_data, cls);
				showData(obj);
			}
		});
	}

	/**
	 * The argument-free variants run the stored query and discard its result, so an earlier call
	 * with arguments must have set it.
	 */
	public void readDatam() {
		((PayBaseActivity)activity).threadExecute(new Runnable() {
			public void run() {
				getQueryData().callData();

			}
		});
	}
	public void readData() {
		((BaseActivity)activity).threadExecute(new Runnable() {
			public void run() {
				getQueryData().callData();

			}
		});
	}
	public void readDatah() {
		((HomePageActivity)activity).threadExecute(new Runnable() {
			public void run() {
				getQueryData().callData();

			}
		});
	}
	private void showData(T obj) {
		Message msg = showDataHandler.obtainMessage();  
		msg.obj = obj;
		msg.sendToTarget();
	}

	private QueryData<T> queryData;

	public QueryData<T> getQueryData() {
		return queryData;
	}

	@SuppressLint("HandlerLeak")  
	private class ShowDataHandler extends Handler{   
		public void handleMessage(Message msg){   
			// Both branches deliver the object, so QueryData.showData must accept null; the toast
			// appears only when the result is null while the network is up.
			if (msg.obj == null && Util.isNet(activity)) { 
				ShowUtil.showToast(activity, "服务器有异常   ");
				getQueryData().showData(((T)msg.obj));
			}
			else
				getQueryData().showData(((T)msg.obj));
		}   
	} 
}

/*
 * Base for payment screens that obtain a transaction number (tn) through a Handler and then launch
 * the payment plugin that subclasses implement. A click on a product view stores its Integer tag
 * and shows a loading dialog. A message with what 1 closes that dialog, then either shows an alert
 * for an empty tn or starts the plugin; any other message stores its payload as reqId.
 * onActivityResult reads the plugin's pay_result and opens a success or error screen, with a
 * separate path when the launching intent carried a vip extra.
 */
package com.example.estewardslib.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.estewardslib.util.OptData;
import com.example.estewardslib.util.ShowUtil;
import com.example.estewardslib.util.ThreadPoolFactory;

/**
 * 银联支付基类
 * 
 */
public   abstract class PayBaseActivity extends Activity implements Handler.Callback {
	/** 测试 */
	public static final String LOG_TAG = "PayDemo";

	/** 渠道标志 */
	private final String mMode ="00";

	/** 服务器返回TN号获取地址  */
	protected static final String TN_URL_01 = "http://202.101.25.178:8080/sim/gettn";

	/** Context. */
	private Context mContext = null;

	/** Product. */
	private int mGoodsIdx = 0;
	
	/** 支付状态*/
	private SharedPreferences preferences;
	/**
	 * vip and xu come from the launching intent in onCreate, and only whether each is null is
	 * used.
	 */
	private String  vip;
	private String xu;
	private String tn;
	private String reqId;

	/** Handler. */
	protected Handler mHandler = null;

	/** ProgressDialog. */
	protected ProgressDialog mLoadingDialog = null;

	/** 商品选择 */
	private final View.OnClickListener mClickListener = new View.OnClickListener() {
		/**
		 * TN获取
		 */
		@Override
		public void onClick(View v) {
			Log.e(LOG_TAG, " "+ v.getTag());
			// The tag must be an Integer, or this cast throws ClassCastException.
			mGoodsIdx = (Integer) v.getTag();
			mLoadingDialog = ProgressDialog.show(mContext, // context
					"", // title
					"正在努力的获取tn中,请稍候...", // message
					true); // 进度是否是不确定的，这只和创建进度条有关

		}

	};

	/** 
	 * Update view text.
	 * @param view TextView
	 */
	public abstract void updateTextView(TextView view);



	/**
	 * do the actual sending to plugin.
	 * @param mMode = "00"为生产   "01"为测试
	 *            
	 */
	public abstract void doStartUnionPayPlugin(Activity activity, String tn,
			String mMode);
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Handler(this) delivers messages to handleMessage on the thread that runs onCreate.
		mHandler = new Handler(this);
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		vip = getIntent().getStringExtra("vip");
		xu = getIntent().getStringExtra("xu");
	
	}

	/**
	 * handle the messages.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Log.e(LOG_TAG, " "+ msg.obj);
			// 解决加载进度一直转的现象
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}

			// A null payload and an empty one both mean no tn was received: an alert is shown and
			// the plugin is not started.
			if (msg.obj == null || ((String) msg.obj).length() == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("错误提示");
				builder.setMessage("网络连接失败,请重试!");
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			} else {
				String tn = (String) msg.obj;
				// Kept so that a successful result can pass it on to the success screen.
				this.tn = tn;
				doStartUnionPayPlugin(this, tn, mMode);
			}
			break;
		default:
			// Any message code other than 1 is treated as carrying reqId, which the vip success
			// screen receives.
			reqId = (String) msg.obj;
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	/**
	 * @param activity Activity
	 * @param tn 交易流水号
	 * @param serverIdentifier
	 * @return 0
	 */
	int startpay(Activity activity, String tn, int serverIdentifier) {
		return 0;
	}
	/** 插件操作结果. */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			/*
			 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			 */
			String str = data.getExtras().getString("pay_result");
			// Comparisons ignore case, so SUCCESS and success match alike; any other value falls
			// through all three branches and does nothing.
			if (str.equalsIgnoreCase("success")) {
				if(vip==null){
					Intent intent = new Intent("com.obrito.estewards.activity.yizhan.PaySuccess");
					//给下个界面传值
					intent.putExtra("tn", tn);
					//物业充值
					if(xu != null){
						intent.putExtra("xu", "xu");
					}
					
					startActivity(intent);
					
				}else{
					// Stores isPayed=1 in the private user preferences before opening the vip
					// success screen and finishing this one.
					SharedPreferences.Editor edit = preferences.edit();
					edit.putInt("isPayed", 1);
					edit.commit();
					Intent intent = new Intent("com.obrito.estewards.activity.yizhan.VippaysucessActivity");
					intent.putExtra("reqId",reqId);
					// 启动意图
					startActivity(intent);
					finish();
					
				}

				
			} else if (str.equalsIgnoreCase("fail")) {
				if(vip==null){
					Intent intent = new Intent("com.obrito.estewards.activity.yizhan.PayError");
					//物业充值
					if(xu != null){
						intent.putExtra("xu", "xu");
					}
					startActivity(intent);
					
					
				}else{
					// Vip flow: fail and cancel both close this screen and show the same failure
					// toast.
					finish();
					ShowUtil.showToast(getApplicationContext(), "支付失败");
				}

				
			} else if (str.equalsIgnoreCase("cancel")) {
				// Without vip, cancel opens the same error screen as fail and sets the same xu
				// flag.
				if(vip==null){
					Intent intent = new Intent("com.obrito.estewards.activity.yizhan.PayError");
					//物业充值
					if(xu != null){
						intent.putExtra("xu", "xu");
					}
					startActivity(intent);
				}else{
					finish();
					ShowUtil.showToast(getApplicationContext(), "支付失败");
				}
				
			}
		}
	}
	
	
	
	
	
	
	
	
	
	/**
	 * 获取数据
	 */
	public <T> OptData<T> getOptData(){
		return new OptData<T>(this);
	}
	/**
	 * 线程处理
	 * @param runnable
	 */
	public void threadExecute(Runnable runnable){
		ThreadPoolFactory threadPoolFactory= ThreadPoolFactory.getInstance();
		threadPoolFactory.execute(runnable);
	}

}

/*
 * Downloads an image on a new thread and saves it under MyESteward/ImagePic on external storage,
 * showing a wait dialog meanwhile. The thread reports through handler with code 0 for saved, 1 for
 * any error and 2 for unmounted storage. Every message hides the dialog, but only codes 0 and 1
 * show a toast.
 */
package com.example.estewardslib.util;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 保存图片
 *
 */
public class Savepic {

	/** 等待dialog*/
	private WaitProgressDialog wating_dialog;
	/** 等待文字*/
	protected final String wating_txt = "请稍等...";
	/** activtiy*/
	Activity activity;
	File file;
	private String toastPath;
	/**
	 * 构造方法
	 * @param act
	 */
	public Savepic(Activity act){
		this.activity = act;
	}

	/** 显示dialog**/
	public void showProgressBar() {
		if(wating_dialog == null)
			wating_dialog = new WaitProgressDialog(activity);
		wating_dialog.show();
	}

	/** 关闭dialog**/
	public void hideProgressBar() {
		if(wating_dialog != null)
			wating_dialog.hide();
	}
	/**
	 * 下载图片并保存到存储卡
	 * @param imagePath 图片地址
	 */
	public void savaPic(final String imagePath) {
		showProgressBar();
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					URL url = new URL(imagePath);
					conn = (HttpURLConnection) url
							.openConnection();
					// Only the connect step has a time limit; no read timeout is set here.
					conn.setConnectTimeout(6000);
					// 获取到图片的流信息
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream inSream = conn.getInputStream();
						// 把流保存成图片并保存到手机上
						Boolean isEx = Environment.getExternalStorageState()
								.equals(Environment.MEDIA_MOUNTED);
						if (isEx) {
								file = new File(Environment
										.getExternalStorageDirectory()
										+ "/MyESteward/ImagePic");
								if (!file.exists()) {
									file.mkdirs();
								}
								// Named from the current time in milliseconds plus .jpg, so each
								// call normally gets a new file.
								File filechild = new File(file,System.currentTimeMillis()+ "." + "jpg");
								if(!filechild.exists()){
									filechild.createNewFile();
									toastPath = filechild.getAbsolutePath();
									readAsFile(inSream,filechild);
								}
								
								   Message msg  = new  Message();
								   msg.what = 0;
								   handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(2);
						}

					} else {
						// A response other than 200 is thrown here and caught below, so it reports
						// code 1 like any other failure.
						throw new RuntimeException("请求url失败");
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				} finally {
					if (conn != null)
						conn.disconnect();
				}
			}
		}.start();
	}
	
    /**
     * Built in a field initializer with the no-argument constructor, so Savepic must be created on
     * a thread with a Looper, and its toasts run on that thread.
     */
    Handler handler = new Handler(){
    	
    	@Override
		public void handleMessage(Message msg) {
    		hideProgressBar();
    		if(msg.what ==0){
    			Toast.makeText(activity, "图片已保存到:"+toastPath, Toast.LENGTH_LONG).show();
    		}else if(msg.what ==1){
    			Toast.makeText(activity, "图片保存失败", Toast.LENGTH_LONG).show();
    		}
		};
    };
    
    
	/**
	 * Copies in 1024-byte chunks until read returns -1, then closes both the file and the caller's
	 * input stream, even when an error occurs.
	 */
	public static void readAsFile(InputStream inSream, File file)
			throws Exception {
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = inSream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} finally {
			if (outStream != null)
				outStream.close();
			inSream.close();
		}

	}
}

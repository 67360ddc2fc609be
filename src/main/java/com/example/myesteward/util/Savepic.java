/*
 * Downloads an image URL on a new thread and writes it to a timestamped .jpg under
 * MyESteward/ImagePic on external storage. It then reports through a Handler: what 0 toasts the
 * saved path, and what 1 toasts a failure.
 */
package com.example.myesteward.util;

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

public class Savepic {
	Activity activity;

	public Savepic(Activity activity) {
		this.activity = activity;

	}

	File file;

	public void savaPic(final String imagePath) {
		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					// 在子线程中下载图片并保存，完成后发送Message通知
					URL url = new URL(imagePath);
					conn = (HttpURLConnection) url
							.openConnection();
					// Six-second connect limit; a reply other than 200 throws and ends in the
					// failure message.
					conn.setConnectTimeout(6 * 1000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new RuntimeException("请求url失败");
					}
					// 获取文件的输入流，获取的是一个二进制
					InputStream inSream = conn.getInputStream();

					Boolean isEx = Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED);
					// If external storage is not mounted, nothing is written and no message is
					// sent, so no toast appears.
					if (isEx) {
						file = new File(
								Environment.getExternalStorageDirectory()
										+ "/MyESteward/ImagePic");
						if (!file.exists()) {
							file.mkdirs();
						}
						File filechild = new File(file,
								System.currentTimeMillis() + ".jpg");

						if (!filechild.exists()) {
							filechild.createNewFile();
							// Set before the copy so the success toast can show it; the file name
							// is the current time in milliseconds.
							toastPath = filechild.getAbsolutePath();
							readAsFile(inSream, filechild);

						}
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}

				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			};
		}.start();

	}

	private String toastPath;
	/**
	 * Created with the object, so it runs on the constructing thread's Looper and can show toasts
	 * there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(activity, "图片已保存到" + ":" + toastPath,
						Toast.LENGTH_LONG).show();
			} else if (msg.what == 1) {
				Toast.makeText(activity, "图片保存失败", Toast.LENGTH_LONG).show();
			}
		};

	};

	// 把输入流中的数据写入文件
	public static void readAsFile(InputStream inSream, File file)
			throws Exception {
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(file);
			byte[] buffer = new byte[1024];// 创建一个缓冲区
			int len = 0;// 每次读取到的数据的长度
			// Copies in 1024-byte chunks until read returns -1; the finally block closes both
			// streams even when a write fails.
			while ((len = inSream.read(buffer)) != -1) {// 循环从输入流读取
				// buffer存放读取到的数据
				outStream.write(buffer, 0, len);// 把读取到的数据写入输出流
			}
		} finally {
			if (outStream != null) {
				outStream.close();// 关闭输出流
			}
			inSream.close();// 关闭输入流
		}
	}
}

/*
 * Asks whether to update before anything happens. On yes, a progress dialog that cannot be
 * cancelled stays up while a background thread saves the package from the given URL; back on the
 * main thread, the dialog is closed and the package installer is opened. On no, a StartPage host
 * moves on to its next page, and any other host is left where it is. A failed download closes the
 * dialog and shows a toast instead.
 */
package com.example.myesteward.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.example.estewardslib.util.Savepic;
import com.example.estewardslib.util.ShowUtil;
import com.example.myesteward.StartPage;
import com.seldatra.myesteward.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：询问、下载新版本安装包并打开安装
 */
public class UpdateManager {
	private final Context mContext;
	/**
	 * Bound to the main looper, so that the download thread's results dismiss dialogs and start
	 * activities on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set by showDownloadDialog before download starts. Both download outcomes dismiss it, so
	 * download must not run without it.
	 */
	private AlertDialog mDownloadDialog;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/** 提示有新版本 */
	public void checkUpdateInfo(final String url) {
		new AlertDialog.Builder(mContext).setTitle("版本更新").setMessage("发现新版本，是否立即更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog(url);
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mContext instanceof StartPage) {
							((StartPage) mContext).goPage();
						}
					}
				}).setCancelable(false).show();
	}

	private void showDownloadDialog(String url) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mDownloadDialog = new AlertDialog.Builder(mContext).setTitle("正在下载").setView(view).setCancelable(false).show();
		download(url);
	}

	/** 下载安装包，完成后打开安装 */
	private void download(final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(6000);
					File dir = mContext.getExternalFilesDir(null);
					// getExternalFilesDir returns null when external storage is unavailable, so
					// the file falls back to internal storage.
					final File apk = new File(dir != null ? dir : mContext.getFilesDir(), "myesteward.apk");
					Savepic.readAsFile(conn.getInputStream(), apk);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mDownloadDialog.dismiss();
							install(apk);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mDownloadDialog.dismiss();
							ShowUtil.showToast(mContext, "下载失败");
						}
					});
				}
			}
		}.start();
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK is added because mContext need not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
